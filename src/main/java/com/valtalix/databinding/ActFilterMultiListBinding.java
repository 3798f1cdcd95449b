/*
 * Wraps the act_filter_multi_list layout, whose root is itself a single CheckedTextView, so there
 * are no child lookups: inflate builds the view and hands it to bind, which checks it, casts it
 * and wraps it.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtalix.R;

public final class ActFilterMultiListBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView filtroChktxvNombre;

  private ActFilterMultiListBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView filtroChktxvNombre) {
    this.rootView = rootView;
    this.filtroChktxvNombre = filtroChktxvNombre;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFilterMultiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFilterMultiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent without
    // attaching; attaching is done by hand next, only on request, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.act_filter_multi_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFilterMultiListBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so this explicit check makes a null argument fail
    // with a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The exposed field and the root are the same object; a root of any other view type fails this
    // cast with ClassCastException.
    CheckedTextView filtroChktxvNombre = (CheckedTextView) rootView;

    return new ActFilterMultiListBinding((CheckedTextView) rootView, filtroChktxvNombre);
  }
}
