/*
 * Ties the dialog_new_photo layout to an EditText and a TextView under a LinearLayout root.
 * inflate creates the tree and passes it to bind, which requires both ids and throws otherwise.
 * The returned binding keeps all three views in final fields.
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

public final class DialogNewPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtDescripcion;

  @NonNull
  public final TextView proyectoPendientes;

  private DialogNewPhotoBinding(@NonNull LinearLayout rootView, @NonNull EditText edtDescripcion,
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
  public static DialogNewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent triggers addView on parent, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_new_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewPhotoBinding bind(@NonNull View rootView) {
    int id;
    // edt_descripcion is searched first. If it is missing, id keeps its value and
    // proyecto_pendientes is never looked up.
    missingId: {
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

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new DialogNewPhotoBinding((LinearLayout) rootView, edtDescripcion,
          proyectoPendientes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
