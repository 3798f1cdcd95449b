/*
 * Inflates or wraps the item_list_items_row layout and holds its two TextViews, itemCount and
 * itemValue, beside the LinearLayout root. The inflate overloads build the tree and pass its root
 * to bind. bind finds each TextView by id and throws a NullPointerException naming the first id it
 * cannot find.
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

public final class ItemListItemsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final TextView itemValue;

  /**
   * Private, so instances come only from bind once both TextViews are found.
   */
  private ItemListItemsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView itemCount,
      @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.itemCount = itemCount;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListItemsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListItemsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params but not attached to it. addView attaches the
    // root only when asked, and a null parent then throws.
    View root = inflater.inflate(R.layout.item_list_items_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListItemsRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // item_count is checked first, so if both ids are absent the message names item_count.
    missingId: {
      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, which throws ClassCastException for any other root
      // type.
      return new ItemListItemsRowBinding((LinearLayout) rootView, itemCount, itemValue);
    }
    // getResourceName converts the int id left by the break into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
