/*
 * Wraps the act_geofenced_users layout: a ConstraintLayout root holding a SwipeRefreshLayout and a
 * RecyclerView. inflate creates the tree and delegates to bind, which resolves both children by id
 * and builds the binding only if both are found. Otherwise it throws a NullPointerException naming
 * the first one it could not find.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActGeofencedUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView geofencedUserRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActGeofencedUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView geofencedUserRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.geofencedUserRecyclerView = geofencedUserRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGeofencedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGeofencedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; the view is added to it on the next line when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.act_geofenced_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGeofencedUsersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups search rootView's descendants, not rootView itself, and run in this order: a
      // layout missing both views reports geofencedUserRecyclerView.
      id = R.id.geofencedUserRecyclerView;
      RecyclerView geofencedUserRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (geofencedUserRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type surfaces here as
      // ClassCastException, not as a missing-id error.
      return new ActGeofencedUsersBinding((ConstraintLayout) rootView, geofencedUserRecyclerView,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
