/*
 * Exposes the three views of the item_panel layout: an inner LinearLayout and two TextViews under
 * a LinearLayout root. Inflation goes through bind, which searches below the root for each id in
 * turn and throws on the first one not found, so a binding never holds a null field.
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

public final class ItemPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout panelLlContenido;

  @NonNull
  public final TextView panelTxvComment;

  @NonNull
  public final TextView panelTxvTitulo;

  private ItemPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout panelLlContenido, @NonNull TextView panelTxvComment,
      @NonNull TextView panelTxvTitulo) {
    this.rootView = rootView;
    this.panelLlContenido = panelLlContenido;
    this.panelTxvComment = panelTxvComment;
    this.panelTxvTitulo = panelTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind runs on the item's own root. When attachToParent is
    // true, the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPanelBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Lookups run in the order contenido, comment, titulo. If both comment and titulo are absent,
    // id is R.id.panel_txv_comment at the break, so only that one is named.
    missingId: {
      id = R.id.panel_ll_contenido;
      LinearLayout panelLlContenido = ViewBindings.findChildViewById(rootView, id);
      if (panelLlContenido == null) {
        break missingId;
      }

      id = R.id.panel_txv_comment;
      TextView panelTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (panelTxvComment == null) {
        break missingId;
      }

      id = R.id.panel_txv_titulo;
      TextView panelTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (panelTxvTitulo == null) {
        break missingId;
      }

      return new ItemPanelBinding((LinearLayout) rootView, panelLlContenido, panelTxvComment,
          panelTxvTitulo);
    }
    // Reached only through a break, when id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
