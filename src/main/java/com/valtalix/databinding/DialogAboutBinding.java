/*
 * Binds dialog_about, a LinearLayout root exposing the appProducer and versionTv TextViews plus
 * layoutRoot, which is the root itself. inflate creates the view tree and calls bind. bind looks
 * up appProducer, takes the root as layoutRoot, then looks up versionTv, throwing a
 * NullPointerException naming whichever id is missing first.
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

public final class DialogAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appProducer;

  /**
   * Refers to the same view as rootView and getRoot.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView versionTv;

  private DialogAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView appProducer,
      @NonNull LinearLayout layoutRoot, @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.appProducer = appProducer;
    this.layoutRoot = layoutRoot;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller decides where getRoot goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_about, parent, false);
    // Attaching needs a non-null parent; inflating alone does not.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.appProducer;
      TextView appProducer = ViewBindings.findChildViewById(rootView, id);
      if (appProducer == null) {
        break missingId;
      }

      // No id is searched for this field, because the root is reused; id keeps appProducer's id
      // until the next assignment. This cast runs only after appProducer was found, and a root of
      // another type throws ClassCastException here.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.versionTv;
      TextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      return new DialogAboutBinding((LinearLayout) rootView, appProducer, layoutRoot, versionTv);
    }
    // Only two ids can reach this point, appProducer or versionTv, whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
