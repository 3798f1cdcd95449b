/*
 * Holds typed references to the dialog_validate_page layout: a nested LinearLayout and a text
 * view, both found by id under a LinearLayout root. The inflate overloads inflate the layout and
 * pass it to bind. bind builds the instance only when both children exist; otherwise it throws
 * NullPointerException naming the missing resource.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogValidatePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dgValidaPaginaLlErrores;

  @NonNull
  public final TextView txvErrores;

  private DialogValidatePageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dgValidaPaginaLlErrores, @NonNull TextView txvErrores) {
    this.rootView = rootView;
    this.dgValidaPaginaLlErrores = dgValidaPaginaLlErrores;
    this.txvErrores = txvErrores;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogValidatePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogValidatePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while always choosing not to attach lets the root take the parent's
    // layout params. Adding the view to the parent is left to the explicit addView call.
    View root = inflater.inflate(R.layout.dialog_validate_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogValidatePageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // The nested LinearLayout is checked first. If both views are missing, only
      // dg_valida_pagina_ll_errores is named in the message.
      id = R.id.dg_valida_pagina_ll_errores;
      LinearLayout dgValidaPaginaLlErrores = ViewBindings.findChildViewById(rootView, id);
      if (dgValidaPaginaLlErrores == null) {
        break missingId;
      }

      id = R.id.txv_errores;
      TextView txvErrores = ViewBindings.findChildViewById(rootView, id);
      if (txvErrores == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a wrong root type
      // surfaces as ClassCastException here.
      return new DialogValidatePageBinding((LinearLayout) rootView, dgValidaPaginaLlErrores,
          txvErrores);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
