/*
 * Holds typed references to the dialog_video layout: a text field and a text view under a
 * LinearLayout root. The inflate overloads inflate the layout and hand it to bind. bind fills both
 * fields by id lookup and throws NullPointerException naming the first id it cannot find. getRoot
 * returns the root for the caller to display.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtDescripcion;

  @NonNull
  public final TextView proyectoPendientes;

  private DialogVideoBinding(@NonNull LinearLayout rootView, @NonNull EditText edtDescripcion,
      @NonNull TextView proyectoPendientes) {
    this.rootView = rootView;
    this.edtDescripcion = edtDescripcion;
    this.proyectoPendientes = proyectoPendientes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attaching, so the returned root is detached and sized
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_video, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // The text field is looked up before the text view, so a layout lacking both reports
      // edt_descripcion.
      id = R.id.edt_descripcion;
      EditText edtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (edtDescripcion == null) {
        break missingId;
      }

      id = R.id.proyecto_pendientes;
      TextView proyectoPendientes = ViewBindings.findChildViewById(rootView, id);
      if (proyectoPendientes == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind accepts only a tree whose top view is that type.
      return new DialogVideoBinding((LinearLayout) rootView, edtDescripcion, proyectoPendientes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
