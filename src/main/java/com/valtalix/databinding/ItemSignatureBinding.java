/*
 * Binds the item_signature layout: a detail button, the signature image and three text views, with
 * the root LinearLayout also exposed as LinearLayout1. inflate builds the tree and bind resolves
 * each child by id below the root. It constructs the binding only when all five are present and
 * otherwise throws with the first missing id's resource name.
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

import com.valtalix.R;

public final class ItemSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final ImageButton firmaBtnDetalle;

  @NonNull
  public final ImageView firmaImgFirma;

  @NonNull
  public final TextView firmaTxvComment;

  @NonNull
  public final TextView firmaTxvTitulo;

  @NonNull
  public final TextView signatureTxvError;

  /**
   * rootView and LinearLayout1 receive the same object from bind.
   */
  private ItemSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull ImageButton firmaBtnDetalle,
      @NonNull ImageView firmaImgFirma, @NonNull TextView firmaTxvComment,
      @NonNull TextView firmaTxvTitulo, @NonNull TextView signatureTxvError) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.firmaBtnDetalle = firmaBtnDetalle;
    this.firmaImgFirma = firmaImgFirma;
    this.firmaTxvComment = firmaTxvComment;
    this.firmaTxvTitulo = firmaTxvTitulo;
    this.signatureTxvError = signatureTxvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here and done by addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignatureBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root itself plays the LinearLayout1 role, since findChildViewById never matches the
      // root. This cast runs first, so a root of another type throws ClassCastException before any
      // child is checked.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.firma_btn_detalle;
      ImageButton firmaBtnDetalle = ViewBindings.findChildViewById(rootView, id);
      if (firmaBtnDetalle == null) {
        break missingId;
      }

      id = R.id.firma_img_firma;
      ImageView firmaImgFirma = ViewBindings.findChildViewById(rootView, id);
      if (firmaImgFirma == null) {
        break missingId;
      }

      id = R.id.firma_txv_comment;
      TextView firmaTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (firmaTxvComment == null) {
        break missingId;
      }

      id = R.id.firma_txv_titulo;
      TextView firmaTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (firmaTxvTitulo == null) {
        break missingId;
      }

      // The error text view is the last check. If only it is missing, the exception names
      // signature_txv_error after the four earlier views were found.
      id = R.id.signature_txv_error;
      TextView signatureTxvError = ViewBindings.findChildViewById(rootView, id);
      if (signatureTxvError == null) {
        break missingId;
      }

      return new ItemSignatureBinding((LinearLayout) rootView, LinearLayout1, firmaBtnDetalle,
          firmaImgFirma, firmaTxvComment, firmaTxvTitulo, signatureTxvError);
    }
    // id still holds the value set just before the failed lookup, which getResourceName turns into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
