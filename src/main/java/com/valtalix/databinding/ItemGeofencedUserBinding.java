/*
 * Binds the item_geofenced_user layout, a LinearLayout holding email, geofences and name
 * TextViews, into final typed fields. inflate builds the tree and passes it to bind, which finds
 * the three children by id and throws with the first missing id's resource name if any lookup
 * fails. Unlike the other row layouts, the root is exposed only through getRoot.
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

public final class ItemGeofencedUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userGeofences;

  @NonNull
  public final TextView userName;

  private ItemGeofencedUserBinding(@NonNull LinearLayout rootView, @NonNull TextView userEmail,
      @NonNull TextView userGeofences, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userEmail = userEmail;
    this.userGeofences = userGeofences;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeofencedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGeofencedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params; attaching is done by addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_geofenced_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeofencedUserBinding bind(@NonNull View rootView) {
    // A missing view leaves its id in id and breaks out to the error below.
    int id;
    missingId: {
      // Lookups run email, geofences, then name, and that order decides which id is reported when
      // several are missing.
      id = R.id.userEmail;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.userGeofences;
      TextView userGeofences = ViewBindings.findChildViewById(rootView, id);
      if (userGeofences == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root type would raise ClassCastException.
      return new ItemGeofencedUserBinding((LinearLayout) rootView, userEmail, userGeofences,
          userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
