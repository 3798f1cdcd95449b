/*
 * Binds the row_alert_gps layout: a TableRow root holding three ImageViews and six TextViews. Both
 * inflate overloads end in bind, which resolves the nine children by ID in alphabetical order of
 * their IDs and constructs the binding only when all are present. The first absent ID ends the
 * search and is named in the thrown NullPointerException, so a row missing several views reports
 * only the earliest one in that order.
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

/**
 * getRoot returns the TableRow type, so callers can add it to a table without a cast.
 */
public final class RowAlertGpsBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  /**
   * The three ImageViews are appDisturbanceAlertGps, appDisturbanceInUseAlertGps and
   * disturbanceHourAlertGps; every other child field is a TextView.
   */
  @NonNull
  public final ImageView appDisturbanceAlertGps;

  @NonNull
  public final ImageView appDisturbanceInUseAlertGps;

  @NonNull
  public final TextView beginingAlertGps;

  @NonNull
  public final TextView dateAlertGPS;

  @NonNull
  public final ImageView disturbanceHourAlertGps;

  @NonNull
  public final TextView endAlertGps;

  @NonNull
  public final TextView recordAlertGps;

  @NonNull
  public final TextView totalAlertGps;

  @NonNull
  public final TextView userAlertGps;

  /**
   * Parameters follow the same order as the lookups in bind, and the call at the end of bind
   * passes them positionally, so a new child needs a matching position in both.
   */
  private RowAlertGpsBinding(@NonNull TableRow rootView,
      @NonNull ImageView appDisturbanceAlertGps, @NonNull ImageView appDisturbanceInUseAlertGps,
      @NonNull TextView beginingAlertGps, @NonNull TextView dateAlertGPS,
      @NonNull ImageView disturbanceHourAlertGps, @NonNull TextView endAlertGps,
      @NonNull TextView recordAlertGps, @NonNull TextView totalAlertGps,
      @NonNull TextView userAlertGps) {
    this.rootView = rootView;
    this.appDisturbanceAlertGps = appDisturbanceAlertGps;
    this.appDisturbanceInUseAlertGps = appDisturbanceInUseAlertGps;
    this.beginingAlertGps = beginingAlertGps;
    this.dateAlertGPS = dateAlertGPS;
    this.disturbanceHourAlertGps = disturbanceHourAlertGps;
    this.endAlertGps = endAlertGps;
    this.recordAlertGps = recordAlertGps;
    this.totalAlertGps = totalAlertGps;
    this.userAlertGps = userAlertGps;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAlertGpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAlertGpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true adds the row below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_alert_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAlertGpsBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it at the failing ID; e.g. if both
      // end_alert_gps and total_alert_gps are absent, the message names end_alert_gps because it
      // is checked first.
      id = R.id.app_disturbance_alert_gps;
      ImageView appDisturbanceAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (appDisturbanceAlertGps == null) {
        break missingId;
      }

      id = R.id.app_disturbance_in_use_alert_gps;
      ImageView appDisturbanceInUseAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (appDisturbanceInUseAlertGps == null) {
        break missingId;
      }

      id = R.id.begining_alert_gps;
      TextView beginingAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (beginingAlertGps == null) {
        break missingId;
      }

      id = R.id.date_alertGPS;
      TextView dateAlertGPS = ViewBindings.findChildViewById(rootView, id);
      if (dateAlertGPS == null) {
        break missingId;
      }

      // Typed as ImageView, so a TextView under this ID throws ClassCastException at the
      // assignment rather than reaching the null check.
      id = R.id.disturbance_hour_alert_gps;
      ImageView disturbanceHourAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (disturbanceHourAlertGps == null) {
        break missingId;
      }

      id = R.id.end_alert_gps;
      TextView endAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (endAlertGps == null) {
        break missingId;
      }

      id = R.id.record_alert_gps;
      TextView recordAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (recordAlertGps == null) {
        break missingId;
      }

      id = R.id.total_alert_gps;
      TextView totalAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (totalAlertGps == null) {
        break missingId;
      }

      id = R.id.user_alert_gps;
      TextView userAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (userAlertGps == null) {
        break missingId;
      }

      // The TableRow cast of the root happens only after all nine lookups succeed.
      return new RowAlertGpsBinding((TableRow) rootView, appDisturbanceAlertGps,
          appDisturbanceInUseAlertGps, beginingAlertGps, dateAlertGPS, disturbanceHourAlertGps,
          endAlertGps, recordAlertGps, totalAlertGps, userAlertGps);
    }
    // This is reached only through a break, so id is always one of the looked-up child IDs when it
    // is converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
