/*
 * Binds custom_info_contents, a LinearLayout root holding seven TextViews. The inflate overloads
 * produce the view tree and pass it to bind. bind looks up the seven ids one after another, in the
 * order the fields are declared, and aborts at the first one not found. The resulting object only
 * holds references to views of the tree returned by getRoot and sets no text itself.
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

public final class CustomInfoContentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView markerDuration;

  @NonNull
  public final TextView markerFechaFin;

  @NonNull
  public final TextView markerFechaFinTag;

  @NonNull
  public final TextView markerFechaIni;

  @NonNull
  public final TextView markerFechaIniTag;

  @NonNull
  public final TextView markerSpace;

  @NonNull
  public final TextView markerTittle;

  /**
   * Private so instances come only from bind, after every lookup has succeeded.
   */
  private CustomInfoContentsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView markerDuration, @NonNull TextView markerFechaFin,
      @NonNull TextView markerFechaFinTag, @NonNull TextView markerFechaIni,
      @NonNull TextView markerFechaIniTag, @NonNull TextView markerSpace,
      @NonNull TextView markerTittle) {
    this.rootView = rootView;
    this.markerDuration = markerDuration;
    this.markerFechaFin = markerFechaFin;
    this.markerFechaFinTag = markerFechaFinTag;
    this.markerFechaIni = markerFechaIni;
    this.markerFechaIniTag = markerFechaIniTag;
    this.markerSpace = markerSpace;
    this.markerTittle = markerTittle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInfoContentsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps only its own layout attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomInfoContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_info_contents, parent, false);
    // If attachToParent is true but parent is null, this call throws NullPointerException; the
    // inflate call above accepts a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInfoContentsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in this order, and id is overwritten before each one, so the reported id is the
    // first missing one. Example: with marker_fecha_ini and marker_space both absent, the block
    // breaks at marker_fecha_ini and reports its name, and marker_space is never searched.
    missingId: {
      id = R.id.marker_duration;
      TextView markerDuration = ViewBindings.findChildViewById(rootView, id);
      if (markerDuration == null) {
        break missingId;
      }

      id = R.id.marker_fecha_fin;
      TextView markerFechaFin = ViewBindings.findChildViewById(rootView, id);
      if (markerFechaFin == null) {
        break missingId;
      }

      id = R.id.marker_fecha_fin_tag;
      TextView markerFechaFinTag = ViewBindings.findChildViewById(rootView, id);
      if (markerFechaFinTag == null) {
        break missingId;
      }

      id = R.id.marker_fecha_ini;
      TextView markerFechaIni = ViewBindings.findChildViewById(rootView, id);
      if (markerFechaIni == null) {
        break missingId;
      }

      id = R.id.marker_fecha_ini_tag;
      TextView markerFechaIniTag = ViewBindings.findChildViewById(rootView, id);
      if (markerFechaIniTag == null) {
        break missingId;
      }

      id = R.id.marker_space;
      TextView markerSpace = ViewBindings.findChildViewById(rootView, id);
      if (markerSpace == null) {
        break missingId;
      }

      id = R.id.marker_tittle;
      TextView markerTittle = ViewBindings.findChildViewById(rootView, id);
      if (markerTittle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Every argument is a TextView,
      // so a swapped pair would still compile and bind fields to the wrong views.
      return new CustomInfoContentsBinding((LinearLayout) rootView, markerDuration, markerFechaFin,
          markerFechaFinTag, markerFechaIni, markerFechaIniTag, markerSpace, markerTittle);
    }
    // getResourceName maps the numeric id back to its package:type/entry name, which is appended
    // to the fixed message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
