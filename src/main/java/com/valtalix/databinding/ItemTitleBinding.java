/*
 * Binds the item_title layout, whose root TextView is also its only bound view. Both inflate
 * overloads end in bind, which can also wrap a view inflated elsewhere.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtalix.R;

public final class ItemTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txvTitulo;

  private ItemTitleBinding(@NonNull TextView rootView, @NonNull TextView txvTitulo) {
    this.rootView = rootView;
    this.txvTitulo = txvTitulo;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent's layout params,
    // and attaching is done below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and bound view are one object, and a root that is not a TextView throws
    // ClassCastException here.
    TextView txvTitulo = (TextView) rootView;

    return new ItemTitleBinding((TextView) rootView, txvTitulo);
  }
}
