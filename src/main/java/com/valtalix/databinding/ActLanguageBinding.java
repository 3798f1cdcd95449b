/*
 * Wraps the act_language layout: a LinearLayout root with one list child that uses the platform's
 * android.R.id.list id, not an app id. inflate creates the tree and delegates to bind, which fails
 * with a NullPointerException if the list is absent.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final ListView list;

  private ActLanguageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only feeds layout parameters; attaching is manual and needs a non-null parent.
    View root = inflater.inflate(R.layout.act_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Same object as the root, exposed as its own field.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      // Because this id belongs to the framework, a missing list is reported in the exception as
      // android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ActLanguageBinding((LinearLayout) rootView, LinearLayout1, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
