/*
 * Binds the act_page layout. bind walks the inflated tree for two ImageButtons, a GridView, a
 * ScrollView, a TextView and two nested LinearLayouts, then wraps them with the root in an
 * immutable holder. The inflate overloads produce the view and delegate to bind, so every path
 * applies the same checks. Lookups run in field order and stop at the first absent id, whose
 * resource name goes into the thrown NullPointerException; later ids are never checked.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout2;

  @NonNull
  public final ImageButton acPaginaBtnAtras;

  @NonNull
  public final ImageButton acPaginaBtnSiguiente;

  @NonNull
  public final GridView acPaginaGvMenu;

  @NonNull
  public final LinearLayout acPaginaLlContenido;

  @NonNull
  public final LinearLayout acPaginaLlPrincipal;

  @NonNull
  public final ScrollView acPaginaScrollContenido;

  @NonNull
  public final TextView acPaginaTxvPagina;

  private ActPageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout2,
      @NonNull ImageButton acPaginaBtnAtras, @NonNull ImageButton acPaginaBtnSiguiente,
      @NonNull GridView acPaginaGvMenu, @NonNull LinearLayout acPaginaLlContenido,
      @NonNull LinearLayout acPaginaLlPrincipal, @NonNull ScrollView acPaginaScrollContenido,
      @NonNull TextView acPaginaTxvPagina) {
    this.rootView = rootView;
    this.LinearLayout2 = LinearLayout2;
    this.acPaginaBtnAtras = acPaginaBtnAtras;
    this.acPaginaBtnSiguiente = acPaginaBtnSiguiente;
    this.acPaginaGvMenu = acPaginaGvMenu;
    this.acPaginaLlContenido = acPaginaLlContenido;
    this.acPaginaLlPrincipal = acPaginaLlPrincipal;
    this.acPaginaScrollContenido = acPaginaScrollContenido;
    this.acPaginaTxvPagina = acPaginaTxvPagina;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so the call returns the inflated root rather than parent;
    // attaching happens separately so bind always sees this layout's root.
    View root = inflater.inflate(R.layout.act_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActPageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, when a break leaves this block, it still holds the id
    // that failed and the code after the block can name it.
    missingId: {
      id = R.id.LinearLayout2;
      // findChildViewById searches only below rootView, so an id carried by the root itself would
      // not be found this way.
      LinearLayout LinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout2 == null) {
        break missingId;
      }

      id = R.id.ac_pagina_btn_atras;
      ImageButton acPaginaBtnAtras = ViewBindings.findChildViewById(rootView, id);
      if (acPaginaBtnAtras == null) {
        break missingId;
      }

      id = R.id.ac_pagina_btn_siguiente;
      ImageButton acPaginaBtnSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (acPaginaBtnSiguiente == null) {
        break missingId;
      }

      id = R.id.ac_pagina_gv_menu;
      GridView acPaginaGvMenu = ViewBindings.findChildViewById(rootView, id);
      if (acPaginaGvMenu == null) {
        break missingId;
      }

      id = R.id.ac_pagina_ll_contenido;
      LinearLayout acPaginaLlContenido = ViewBindings.findChildViewById(rootView, id);
      if (acPaginaLlContenido == null) {
        break missingId;
      }

      // acPaginaLlPrincipal is the root view itself, taken by cast rather than lookup; it is the
      // same object later stored in rootView.
      LinearLayout acPaginaLlPrincipal = (LinearLayout) rootView;

      id = R.id.ac_pagina_scroll_contenido;
      ScrollView acPaginaScrollContenido = ViewBindings.findChildViewById(rootView, id);
      if (acPaginaScrollContenido == null) {
        break missingId;
      }

      id = R.id.ac_pagina_txv_pagina;
      TextView acPaginaTxvPagina = ViewBindings.findChildViewById(rootView, id);
      if (acPaginaTxvPagina == null) {
        break missingId;
      }

      return new ActPageBinding((LinearLayout) rootView, LinearLayout2, acPaginaBtnAtras,
          acPaginaBtnSiguiente, acPaginaGvMenu, acPaginaLlContenido, acPaginaLlPrincipal,
          acPaginaScrollContenido, acPaginaTxvPagina);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing last
    // view gives a message ending in com.valtalix:id/ac_pagina_txv_pagina.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
