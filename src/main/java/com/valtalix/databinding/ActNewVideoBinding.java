/*
 * Wraps the act_new_video layout in an object holding final, typed references to its root
 * LinearLayout, a GridView and a TextView. Both inflate overloads funnel into bind, which is also
 * the entry point for a view inflated elsewhere. bind looks up each required child and only then
 * calls the private constructor. If a child id is absent, binding stops with a
 * NullPointerException that names the id, so a partly filled binding is never returned.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActNewVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final GridView acNuevoVideoGvMenu;

  @NonNull
  public final TextView proyectoPendientes;

  private ActNewVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull GridView acNuevoVideoGvMenu, @NonNull TextView proyectoPendientes) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.acNuevoVideoGvMenu = acNuevoVideoGvMenu;
    this.proyectoPendientes = proyectoPendientes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActNewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActNewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still applies the parent's layout params but returns the
    // layout's own root, which bind needs; attaching is then done by hand. With attachToParent
    // true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.act_new_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActNewVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root and LinearLayout1 are the same object; this cast throws ClassCastException if the
      // view passed to bind is not a LinearLayout.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.ac_nuevo_video_gv_menu;
      GridView acNuevoVideoGvMenu = ViewBindings.findChildViewById(rootView, id);
      if (acNuevoVideoGvMenu == null) {
        break missingId;
      }

      id = R.id.proyecto_pendientes;
      TextView proyectoPendientes = ViewBindings.findChildViewById(rootView, id);
      if (proyectoPendientes == null) {
        break missingId;
      }

      return new ActNewVideoBinding((LinearLayout) rootView, LinearLayout1, acNuevoVideoGvMenu,
          proyectoPendientes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
