/*
 * Binds the item_photo layout: a detail button, an image, a ViewPager and four text views, plus
 * the root LinearLayout exposed a second time as fotoLlContenedor. inflate builds the tree and
 * passes it to bind. bind looks each required view up below the root and builds the binding only
 * when all are found; otherwise it throws with the missing id's name. Every field is final and set
 * once in the private constructor.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.valtalix.R;

public final class ItemPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton fotoBtnDetalle;

  @NonNull
  public final ImageView fotoImgFoto;

  @NonNull
  public final LinearLayout fotoLlContenedor;

  @NonNull
  public final TextView fotoTxvComment;

  @NonNull
  public final TextView fotoTxvError;

  @NonNull
  public final TextView fotoTxvTitulo;

  @NonNull
  public final ViewPager littlePhotoItemPhoto;

  @NonNull
  public final TextView textView21;

  /**
   * fotoLlContenedor is the same object as rootView, so either one reaches the whole item.
   */
  private ItemPhotoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton fotoBtnDetalle,
      @NonNull ImageView fotoImgFoto, @NonNull LinearLayout fotoLlContenedor,
      @NonNull TextView fotoTxvComment, @NonNull TextView fotoTxvError,
      @NonNull TextView fotoTxvTitulo, @NonNull ViewPager littlePhotoItemPhoto,
      @NonNull TextView textView21) {
    this.rootView = rootView;
    this.fotoBtnDetalle = fotoBtnDetalle;
    this.fotoImgFoto = fotoImgFoto;
    this.fotoLlContenedor = fotoLlContenedor;
    this.fotoTxvComment = fotoTxvComment;
    this.fotoTxvError = fotoTxvError;
    this.fotoTxvTitulo = fotoTxvTitulo;
    this.littlePhotoItemPhoto = littlePhotoItemPhoto;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, then call addView only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // The order of checks decides which error surfaces: a missing foto_btn_detalle is reported
    // before the root's type is ever checked.
    missingId: {
      id = R.id.foto_btn_detalle;
      ImageButton fotoBtnDetalle = ViewBindings.findChildViewById(rootView, id);
      if (fotoBtnDetalle == null) {
        break missingId;
      }

      id = R.id.foto_img_foto;
      ImageView fotoImgFoto = ViewBindings.findChildViewById(rootView, id);
      if (fotoImgFoto == null) {
        break missingId;
      }

      // There is no lookup here because ViewBindings.findChildViewById only searches below the
      // root, and the container role is taken by the root itself. The cast throws
      // ClassCastException if the root is not a LinearLayout, but only after the first two views
      // were found.
      LinearLayout fotoLlContenedor = (LinearLayout) rootView;

      id = R.id.foto_txv_comment;
      TextView fotoTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (fotoTxvComment == null) {
        break missingId;
      }

      id = R.id.foto_txv_error;
      TextView fotoTxvError = ViewBindings.findChildViewById(rootView, id);
      if (fotoTxvError == null) {
        break missingId;
      }

      id = R.id.foto_txv_titulo;
      TextView fotoTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (fotoTxvTitulo == null) {
        break missingId;
      }

      id = R.id.littlePhotoItemPhoto;
      // The found view is cast to ViewPager on assignment, so a view of another class under this
      // id throws ClassCastException instead of breaking out.
      ViewPager littlePhotoItemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (littlePhotoItemPhoto == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      return new ItemPhotoBinding((LinearLayout) rootView, fotoBtnDetalle, fotoImgFoto,
          fotoLlContenedor, fotoTxvComment, fotoTxvError, fotoTxvTitulo, littlePhotoItemPhoto,
          textView21);
    }
    // Builds the message from the last id assigned. For example, a missing textView21 yields a
    // message ending in id/textView21.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
