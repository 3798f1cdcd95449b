/*
 * Wraps the activity_user_detail layout so callers get its CoordinatorLayout root,
 * detailFragmentMap and toolbar as typed final fields. Either inflate overload builds the view
 * tree and hands it to bind. bind looks up each required child in turn and stops at the first one
 * it cannot find, throwing with that id's resource name. Otherwise it builds the binding through
 * the private constructor.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActivityUserDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView and getRoot, since bind casts the root itself instead of searching for
   * it.
   */
  @NonNull
  public final CoordinatorLayout content;

  @NonNull
  public final FrameLayout detailFragmentMap;

  @NonNull
  public final Toolbar toolbar;

  private ActivityUserDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout content, @NonNull FrameLayout detailFragmentMap,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.detailFragmentMap = detailFragmentMap;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent supplies layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets parent supply layout params without attaching.
    // Attaching happens below, only on request, and then parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_user_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any break jumps past the return to the code that reports the id assigned last.
    missingId: {
      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException before any
      // lookup runs.
      CoordinatorLayout content = (CoordinatorLayout) rootView;

      id = R.id.detail_fragment_map;
      FrameLayout detailFragmentMap = ViewBindings.findChildViewById(rootView, id);
      if (detailFragmentMap == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityUserDetailBinding((CoordinatorLayout) rootView, content,
          detailFragmentMap, toolbar);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
