/*
 * Binds the act_regional layout: a LinearLayout root holding a ListView and a TextView message.
 * Both inflate overloads and direct callers end in bind. bind returns a fully populated instance,
 * or throws a NullPointerException naming the first view it could not find.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActRegionalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView and the result of getRoot.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView regionalMessage;

  private ActRegionalBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull ListView list, @NonNull TextView regionalMessage) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.list = list;
    this.regionalMessage = regionalMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRegionalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRegionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_regional, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRegionalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is done here because this view is the root itself. The cast throws
      // ClassCastException for any other root type.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      // The list uses the framework ID android.R.id.list rather than an app ID. If it is missing,
      // the message therefore names it in the android package, as android:id/list.
      ListView list = ViewBindings.findChildViewById(rootView, android.R.id.list);
      if (list == null) {
        id = android.R.id.list;
        break missingId;
      }

      TextView regionalMessage = ViewBindings.findChildViewById(rootView, R.id.regional_message);
      if (regionalMessage == null) {
        id = R.id.regional_message;
        break missingId;
      }

      return new ActRegionalBinding((LinearLayout) rootView, LinearLayout1, list, regionalMessage);
    }
    // This point is reached only through a break above, so id always holds the ID of the view that
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
