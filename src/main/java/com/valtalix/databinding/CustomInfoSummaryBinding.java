/*
 * Binds custom_info_summary, a ConstraintLayout root holding fourteen TextViews: seven fields
 * start with tag and seven start with value. inflate creates the tree and delegates to bind. bind
 * searches for the fourteen ids in a fixed order, tag ids first, and throws a NullPointerException
 * naming the first id it cannot find. Only when all are present does it build the binding, whose
 * final fields are set once, so it refers to the views of a single tree.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class CustomInfoSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tagDevices;

  @NonNull
  public final TextView tagDuracion;

  @NonNull
  public final TextView tagFin;

  @NonNull
  public final TextView tagInicio;

  @NonNull
  public final TextView tagRegistrosGps;

  @NonNull
  public final TextView tagRegistrosNoGps;

  @NonNull
  public final TextView tagTotal;

  @NonNull
  public final TextView valueDevices;

  @NonNull
  public final TextView valueDuracion;

  @NonNull
  public final TextView valueFin;

  @NonNull
  public final TextView valueGps;

  @NonNull
  public final TextView valueInicio;

  @NonNull
  public final TextView valueNoGps;

  @NonNull
  public final TextView valueTotal;

  /**
   * Fourteen parameters of one type mean the compiler cannot catch a swapped pair. This order, the
   * field assignments and the call at the end of bind must stay aligned.
   */
  private CustomInfoSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tagDevices, @NonNull TextView tagDuracion, @NonNull TextView tagFin,
      @NonNull TextView tagInicio, @NonNull TextView tagRegistrosGps,
      @NonNull TextView tagRegistrosNoGps, @NonNull TextView tagTotal,
      @NonNull TextView valueDevices, @NonNull TextView valueDuracion, @NonNull TextView valueFin,
      @NonNull TextView valueGps, @NonNull TextView valueInicio, @NonNull TextView valueNoGps,
      @NonNull TextView valueTotal) {
    this.rootView = rootView;
    this.tagDevices = tagDevices;
    this.tagDuracion = tagDuracion;
    this.tagFin = tagFin;
    this.tagInicio = tagInicio;
    this.tagRegistrosGps = tagRegistrosGps;
    this.tagRegistrosNoGps = tagRegistrosNoGps;
    this.tagTotal = tagTotal;
    this.valueDevices = valueDevices;
    this.valueDuracion = valueDuracion;
    this.valueFin = valueFin;
    this.valueGps = valueGps;
    this.valueInicio = valueInicio;
    this.valueNoGps = valueNoGps;
    this.valueTotal = valueTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInfoSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomInfoSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_info_summary, parent, false);
    // Attaching happens after inflation and only on request, which requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInfoSummaryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step writes id first and then searches, so when a lookup returns null the break leaves
    // id naming exactly that view. Example: if tag_total and value_fin are both missing, the block
    // stops at tag_total, the seventh lookup, and value_fin is never searched.
    missingId: {
      id = R.id.tag_devices;
      TextView tagDevices = ViewBindings.findChildViewById(rootView, id);
      if (tagDevices == null) {
        break missingId;
      }

      id = R.id.tag_duracion;
      TextView tagDuracion = ViewBindings.findChildViewById(rootView, id);
      if (tagDuracion == null) {
        break missingId;
      }

      id = R.id.tag_fin;
      TextView tagFin = ViewBindings.findChildViewById(rootView, id);
      if (tagFin == null) {
        break missingId;
      }

      id = R.id.tag_inicio;
      TextView tagInicio = ViewBindings.findChildViewById(rootView, id);
      if (tagInicio == null) {
        break missingId;
      }

      id = R.id.tag_registros_gps;
      TextView tagRegistrosGps = ViewBindings.findChildViewById(rootView, id);
      if (tagRegistrosGps == null) {
        break missingId;
      }

      id = R.id.tag_registros_no_gps;
      TextView tagRegistrosNoGps = ViewBindings.findChildViewById(rootView, id);
      if (tagRegistrosNoGps == null) {
        break missingId;
      }

      id = R.id.tag_total;
      TextView tagTotal = ViewBindings.findChildViewById(rootView, id);
      if (tagTotal == null) {
        break missingId;
      }

      // The value ids are checked from here on, so a missing value view is reported only once all
      // seven tag views have been found.
      id = R.id.value_devices;
      TextView valueDevices = ViewBindings.findChildViewById(rootView, id);
      if (valueDevices == null) {
        break missingId;
      }

      id = R.id.value_duracion;
      TextView valueDuracion = ViewBindings.findChildViewById(rootView, id);
      if (valueDuracion == null) {
        break missingId;
      }

      id = R.id.value_fin;
      TextView valueFin = ViewBindings.findChildViewById(rootView, id);
      if (valueFin == null) {
        break missingId;
      }

      id = R.id.value_gps;
      TextView valueGps = ViewBindings.findChildViewById(rootView, id);
      if (valueGps == null) {
        break missingId;
      }

      id = R.id.value_inicio;
      TextView valueInicio = ViewBindings.findChildViewById(rootView, id);
      if (valueInicio == null) {
        break missingId;
      }

      id = R.id.value_no_gps;
      TextView valueNoGps = ViewBindings.findChildViewById(rootView, id);
      if (valueNoGps == null) {
        break missingId;
      }

      id = R.id.value_total;
      TextView valueTotal = ViewBindings.findChildViewById(rootView, id);
      if (valueTotal == null) {
        break missingId;
      }

      // All fourteen lookups succeeded. The root cast comes last, so a root of another type fails
      // with ClassCastException only after every child was found.
      return new CustomInfoSummaryBinding((ConstraintLayout) rootView, tagDevices, tagDuracion,
          tagFin, tagInicio, tagRegistrosGps, tagRegistrosNoGps, tagTotal, valueDevices,
          valueDuracion, valueFin, valueGps, valueInicio, valueNoGps, valueTotal);
    }
    // Example: a missing value_gps yields a message ending in its package:id/value_gps resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
