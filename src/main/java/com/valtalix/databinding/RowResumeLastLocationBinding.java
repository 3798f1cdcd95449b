/*
 * Wraps one inflated table-row layout and keeps direct references to its nine required child
 * views, one image view and eight text views, so callers avoid repeated id lookups. Both inflate
 * overloads inflate the row layout and hand the result to bind. bind finds every child by id and
 * builds the instance, or throws naming the first id that has no view. getRoot returns the row
 * itself for adding to a table or list.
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

public final class RowResumeLastLocationBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final ImageView appDisturbanceAlertGps;

  @NonNull
  public final TextView dateLastLocation;

  @NonNull
  public final TextView hourLastTrakingLastLocation;

  @NonNull
  public final TextView hourUpdateLastLocation;

  @NonNull
  public final TextView openLastLocation;

  @NonNull
  public final TextView saveLastLocation;

  @NonNull
  public final TextView timeLastRecordLastLocation;

  @NonNull
  public final TextView timeLastTrakingLastLocation;

  @NonNull
  public final TextView userLastLocation;

  /**
   * Private, so instances come only from bind, after every child lookup has returned a non-null
   * view.
   */
  private RowResumeLastLocationBinding(@NonNull TableRow rootView,
      @NonNull ImageView appDisturbanceAlertGps, @NonNull TextView dateLastLocation,
      @NonNull TextView hourLastTrakingLastLocation, @NonNull TextView hourUpdateLastLocation,
      @NonNull TextView openLastLocation, @NonNull TextView saveLastLocation,
      @NonNull TextView timeLastRecordLastLocation, @NonNull TextView timeLastTrakingLastLocation,
      @NonNull TextView userLastLocation) {
    this.rootView = rootView;
    this.appDisturbanceAlertGps = appDisturbanceAlertGps;
    this.dateLastLocation = dateLastLocation;
    this.hourLastTrakingLastLocation = hourLastTrakingLastLocation;
    this.hourUpdateLastLocation = hourUpdateLastLocation;
    this.openLastLocation = openLastLocation;
    this.saveLastLocation = saveLastLocation;
    this.timeLastRecordLastLocation = timeLastRecordLastLocation;
    this.timeLastTrakingLastLocation = timeLastTrakingLastLocation;
    this.userLastLocation = userLastLocation;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static RowResumeLastLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row comes back detached and its root layout parameters are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowResumeLastLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the row by hand afterwards. Passing parent still lets
    // the inflater build layout parameters for the row. When attachToParent is true the parent
    // must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.row_resume_last_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowResumeLastLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id in id before searching, so a break leaves id holding the first
    // lookup that failed. Reaching the return means all nine views were found.
    missingId: {
      id = R.id.app_disturbance_alert_gps;
      ImageView appDisturbanceAlertGps = ViewBindings.findChildViewById(rootView, id);
      if (appDisturbanceAlertGps == null) {
        break missingId;
      }

      id = R.id.date_lastLocation;
      TextView dateLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (dateLastLocation == null) {
        break missingId;
      }

      id = R.id.hour_last_traking_lastLocation;
      TextView hourLastTrakingLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (hourLastTrakingLastLocation == null) {
        break missingId;
      }

      id = R.id.hour_update_lastLocation;
      TextView hourUpdateLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (hourUpdateLastLocation == null) {
        break missingId;
      }

      id = R.id.open_lastLocation;
      TextView openLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (openLastLocation == null) {
        break missingId;
      }

      id = R.id.save_lastLocation;
      TextView saveLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (saveLastLocation == null) {
        break missingId;
      }

      id = R.id.time_last_record_lastLocation;
      TextView timeLastRecordLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (timeLastRecordLastLocation == null) {
        break missingId;
      }

      id = R.id.time_last_traking_lastLocation;
      TextView timeLastTrakingLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (timeLastTrakingLastLocation == null) {
        break missingId;
      }

      id = R.id.user_lastLocation;
      TextView userLastLocation = ViewBindings.findChildViewById(rootView, id);
      if (userLastLocation == null) {
        break missingId;
      }

      return new RowResumeLastLocationBinding((TableRow) rootView, appDisturbanceAlertGps,
          dateLastLocation, hourLastTrakingLastLocation, hourUpdateLastLocation, openLastLocation,
          saveLastLocation, timeLastRecordLastLocation, timeLastTrakingLastLocation,
          userLastLocation);
    }
    // Turns the failing id into its full resource name for the message. For example, if the date
    // text view is absent, id still holds R.id.date_lastLocation and the exception names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
