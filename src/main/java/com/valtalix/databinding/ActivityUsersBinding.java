/*
 * Wraps the activity_users layout, exposing its ConstraintLayout root and the LinearLayout found
 * as fragment_user_list. inflate builds the view tree and passes it to bind. bind looks up the one
 * required child and either returns a binding or throws a NullPointerException naming the missing
 * id.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActivityUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fragmentUserList;

  private ActivityUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fragmentUserList) {
    this.rootView = rootView;
    this.fragmentUserList = fragmentUserList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_users, parent, false);
    // Reaching addView with a null parent throws, so attachToParent may be true only when parent
    // is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The break skips the return, so control reaches the throw with id still holding
    // fragment_user_list.
    missingId: {
      id = R.id.fragment_user_list;
      LinearLayout fragmentUserList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserList == null) {
        break missingId;
      }

      // The root cast runs only after the lookup succeeds; a root of another type then fails with
      // ClassCastException.
      return new ActivityUsersBinding((ConstraintLayout) rootView, fragmentUserList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
