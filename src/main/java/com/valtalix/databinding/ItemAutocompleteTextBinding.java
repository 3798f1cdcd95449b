/*
 * Gives typed access to a layout whose whole tree is one AutoCompleteTextView. Both inflate
 * overloads end in bind, which casts the root, so autoEditText and getRoot return the same view
 * object.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtalix.R;

public final class ItemAutocompleteTextBinding implements ViewBinding {
  @NonNull
  private final AutoCompleteTextView rootView;

  @NonNull
  public final AutoCompleteTextView autoEditText;

  private ItemAutocompleteTextBinding(@NonNull AutoCompleteTextView rootView,
      @NonNull AutoCompleteTextView autoEditText) {
    this.rootView = rootView;
    this.autoEditText = autoEditText;
  }

  @Override
  @NonNull
  public AutoCompleteTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutocompleteTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutocompleteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so parent only supplies layout params; attaching is
    // left to addView below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_autocomplete_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutocompleteTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here, before any binding exists.
    AutoCompleteTextView autoEditText = (AutoCompleteTextView) rootView;

    return new ItemAutocompleteTextBinding((AutoCompleteTextView) rootView, autoEditText);
  }
}
