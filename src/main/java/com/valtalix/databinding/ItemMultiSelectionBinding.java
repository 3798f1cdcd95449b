/*
 * Gives typed access to the single ListView in the item_multi_selection layout, whose root must be
 * a LinearLayout. The inflate overloads build the view tree and hand it to bind, which either
 * returns a binding holding the list or throws naming the missing id.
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

public final class ItemMultiSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView selmultipleList;

  private ItemMultiSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView selmultipleList) {
    this.rootView = rootView;
    this.selmultipleList = selmultipleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added to parent separately, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_multi_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiSelectionBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // With only one lookup, breaking out here always reports R.id.selmultiple_list.
    missingId: {
      id = R.id.selmultiple_list;
      ListView selmultipleList = ViewBindings.findChildViewById(rootView, id);
      if (selmultipleList == null) {
        break missingId;
      }

      // The list is found below the root, while the root itself is cast and throws
      // ClassCastException if it is not a LinearLayout.
      return new ItemMultiSelectionBinding((LinearLayout) rootView, selmultipleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
