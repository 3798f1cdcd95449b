/*
 * Binds the item_sketch layout: an image, two inner LinearLayouts, an image button, a text Button
 * and two text views, with the root LinearLayout also exposed as LinearLayout1. Both inflate
 * overloads end in bind, which searches below the root for seven ids in a fixed order and builds
 * the binding only when all are found. The first missing id stops the search and is reported by
 * resource name in a NullPointerException. No field changes after construction.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemSketchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutImagen;

  @NonNull
  public final ImageButton sketchBtnDetalle;

  @NonNull
  public final Button sketchBtnDetalleText;

  @NonNull
  public final TextView sketchTxvComment;

  @NonNull
  public final TextView sketchTxvTitulo;

  /**
   * Only bind calls this, passing the root twice: as rootView and as LinearLayout1.
   */
  private ItemSketchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull ImageView image, @NonNull LinearLayout layoutButton,
      @NonNull LinearLayout layoutImagen, @NonNull ImageButton sketchBtnDetalle,
      @NonNull Button sketchBtnDetalleText, @NonNull TextView sketchTxvComment,
      @NonNull TextView sketchTxvTitulo) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.image = image;
    this.layoutButton = layoutButton;
    this.layoutImagen = layoutImagen;
    this.sketchBtnDetalle = sketchBtnDetalle;
    this.sketchBtnDetalleText = sketchBtnDetalleText;
    this.sketchTxvComment = sketchTxvComment;
    this.sketchTxvTitulo = sketchTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSketchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding manually keeps bind working on the item's root. An
    // attaching inflate would return the parent instead.
    View root = inflater.inflate(R.layout.item_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSketchBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root is cast, not searched for, since findChildViewById looks only below the root. A
      // root that is not a LinearLayout throws ClassCastException before any lookup.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layout_imagen;
      LinearLayout layoutImagen = ViewBindings.findChildViewById(rootView, id);
      if (layoutImagen == null) {
        break missingId;
      }

      id = R.id.sketch_btn_detalle;
      ImageButton sketchBtnDetalle = ViewBindings.findChildViewById(rootView, id);
      if (sketchBtnDetalle == null) {
        break missingId;
      }

      id = R.id.sketch_btn_detalle_text;
      // This view must be a Button, while sketchBtnDetalle just above must be an ImageButton. Each
      // found view is cast to its declared type, so swapping the two in the layout throws
      // ClassCastException rather than breaking out.
      Button sketchBtnDetalleText = ViewBindings.findChildViewById(rootView, id);
      if (sketchBtnDetalleText == null) {
        break missingId;
      }

      id = R.id.sketch_txv_comment;
      TextView sketchTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (sketchTxvComment == null) {
        break missingId;
      }

      id = R.id.sketch_txv_titulo;
      TextView sketchTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (sketchTxvTitulo == null) {
        break missingId;
      }

      return new ItemSketchBinding((LinearLayout) rootView, LinearLayout1, image, layoutButton,
          layoutImagen, sketchBtnDetalle, sketchBtnDetalleText, sketchTxvComment, sketchTxvTitulo);
    }
    // For example, if layout_imagen is missing, the break leaves id at R.id.layout_imagen and the
    // message ends in id/layout_imagen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
