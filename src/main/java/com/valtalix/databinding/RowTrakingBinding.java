/*
 * Holds the inflated tracking row and direct references to its nine child views, three image views
 * and six text views. Both inflate overloads inflate the row layout and pass it to bind. bind
 * resolves each child by id in field order and either constructs the binding or throws naming the
 * first id it could not find.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class RowTrakingBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final ImageView gIv;

  @NonNull
  public final ImageView hIv;

  @NonNull
  public final ImageView markerIv;

  @NonNull
  public final TextView tvAntennaGPS;

  @NonNull
  public final TextView tvBatery;

  @NonNull
  public final TextView tvDispositivo;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvSerial;

  @NonNull
  public final TextView tvTimeMin;

  /**
   * Only bind calls this, so every field holds a view that was actually found.
   */
  private RowTrakingBinding(@NonNull TableRow rootView, @NonNull ImageView gIv,
      @NonNull ImageView hIv, @NonNull ImageView markerIv, @NonNull TextView tvAntennaGPS,
      @NonNull TextView tvBatery, @NonNull TextView tvDispositivo, @NonNull TextView tvNumber,
      @NonNull TextView tvSerial, @NonNull TextView tvTimeMin) {
    this.rootView = rootView;
    this.gIv = gIv;
    this.hIv = hIv;
    this.markerIv = markerIv;
    this.tvAntennaGPS = tvAntennaGPS;
    this.tvBatery = tvBatery;
    this.tvDispositivo = tvDispositivo;
    this.tvNumber = tvNumber;
    this.tvSerial = tvSerial;
    this.tvTimeMin = tvTimeMin;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTrakingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the row comes back detached, for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTrakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third inflate argument is always false; attaching is done by the explicit addView below.
    // That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_traking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTrakingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup assigns id first, so breaking out leaves id set to the missing view's id for
    // the error below. The views are checked in order and the first absent one ends the search.
    missingId: {
      id = R.id.g_iv;
      ImageView gIv = ViewBindings.findChildViewById(rootView, id);
      if (gIv == null) {
        break missingId;
      }

      id = R.id.h_iv;
      ImageView hIv = ViewBindings.findChildViewById(rootView, id);
      if (hIv == null) {
        break missingId;
      }

      id = R.id.marker_iv;
      ImageView markerIv = ViewBindings.findChildViewById(rootView, id);
      if (markerIv == null) {
        break missingId;
      }

      id = R.id.tv_antennaGPS;
      TextView tvAntennaGPS = ViewBindings.findChildViewById(rootView, id);
      if (tvAntennaGPS == null) {
        break missingId;
      }

      id = R.id.tv_batery;
      TextView tvBatery = ViewBindings.findChildViewById(rootView, id);
      if (tvBatery == null) {
        break missingId;
      }

      id = R.id.tvDispositivo;
      TextView tvDispositivo = ViewBindings.findChildViewById(rootView, id);
      if (tvDispositivo == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_serial;
      TextView tvSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvSerial == null) {
        break missingId;
      }

      id = R.id.tv_timeMin;
      TextView tvTimeMin = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMin == null) {
        break missingId;
      }

      return new RowTrakingBinding((TableRow) rootView, gIv, hIv, markerIv, tvAntennaGPS, tvBatery,
          tvDispositivo, tvNumber, tvSerial, tvTimeMin);
    }
    // Builds the message from the id's resource name. For example, a layout lacking tv_serial
    // yields an exception naming that entry, and the later tv_timeMin is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
