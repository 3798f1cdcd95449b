/*
 * Inflates or wraps the item_list_title layout and holds a CheckBox and a TextView beside its
 * LinearLayout root. Both inflate overloads pass the new tree to bind. bind looks up each view by
 * id and throws a NullPointerException naming the first id it cannot find.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemListTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxAllMulti;

  @NonNull
  public final TextView tittleMulti;

  /**
   * Private, so instances exist only once bind has found both views.
   */
  private ItemListTitleBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxAllMulti,
      @NonNull TextView tittleMulti) {
    this.rootView = rootView;
    this.checkboxAllMulti = checkboxAllMulti;
    this.tittleMulti = tittleMulti;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and the root is attached by addView on request. A
    // null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_list_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListTitleBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // checkbox_all_multi is checked before tittle_multi, which decides the id reported when both
    // are absent.
    missingId: {
      id = R.id.checkbox_all_multi;
      CheckBox checkboxAllMulti = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAllMulti == null) {
        break missingId;
      }

      id = R.id.tittle_multi;
      TextView tittleMulti = ViewBindings.findChildViewById(rootView, id);
      if (tittleMulti == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here and throws ClassCastException for any other type.
      return new ItemListTitleBinding((LinearLayout) rootView, checkboxAllMulti, tittleMulti);
    }
    // getResourceName turns the failing int id into its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
