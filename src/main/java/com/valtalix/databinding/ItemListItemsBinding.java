/*
 * Inflates or wraps the item_list_items layout, whose LinearLayout root holds one required
 * ListView exposed as listaItems. The inflate overloads create the tree and pass its root to bind.
 * bind finds the ListView by id and throws a NullPointerException naming lista_items if it is
 * absent.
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

public final class ItemListItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listaItems;

  private ItemListItemsBinding(@NonNull LinearLayout rootView, @NonNull ListView listaItems) {
    this.rootView = rootView;
    this.listaItems = listaItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is only used for layout params, and the root is attached via addView when
   * attachToParent is true. A null parent in that case throws.
   */
  @NonNull
  public static ItemListItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_list_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListItemsBinding bind(@NonNull View rootView) {
    // With a single required view, the check throws directly and needs no labeled block.
    int id = R.id.lista_items;
    ListView listaItems = ViewBindings.findChildViewById(rootView, id);
    if (listaItems == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(id)));
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new ItemListItemsBinding((LinearLayout) rootView, listaItems);
  }
}
