/*
 * Exposes the root TableRow of item_row_table, the only bound view, both through getRoot() and as
 * tablaFila. There are no child lookups, so bind fails only on a null root or, through the cast,
 * on a root that is not a TableRow.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtalix.R;

/**
 * A view binding for {@code R.layout.item_row_table}.
 */
public final class ItemRowTableBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TableRow tablaFila;

  private ItemRowTableBinding(@NonNull TableRow rootView, @NonNull TableRow tablaFila) {
    this.rootView = rootView;
    this.tablaFila = tablaFila;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the row is added to parent after inflation, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.item_row_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowTableBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TableRow tablaFila = (TableRow) rootView;

    return new ItemRowTableBinding((TableRow) rootView, tablaFila);
  }
}
