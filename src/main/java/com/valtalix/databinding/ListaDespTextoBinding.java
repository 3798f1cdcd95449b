/*
 * Binds the lista_desp_texto layout: a LinearLayout root holding the TextViews lista_desp_texto
 * and lista_desp_texto_2. Both inflate overloads end in bind, which resolves the children in that
 * order and throws a NullPointerException naming the first one absent.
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

public final class ListaDespTextoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listaDespTexto;

  @NonNull
  public final TextView listaDespTexto2;

  private ListaDespTextoBinding(@NonNull LinearLayout rootView, @NonNull TextView listaDespTexto,
      @NonNull TextView listaDespTexto2) {
    this.rootView = rootView;
    this.listaDespTexto = listaDespTexto;
    this.listaDespTexto2 = listaDespTexto2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaDespTextoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaDespTextoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true adds the view below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.lista_desp_texto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaDespTextoBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // R.id.lista_desp_texto is a view ID, separate from R.layout.lista_desp_texto used in
      // inflate, even though they share a name.
      id = R.id.lista_desp_texto;
      TextView listaDespTexto = ViewBindings.findChildViewById(rootView, id);
      if (listaDespTexto == null) {
        break missingId;
      }

      // If this lookup fails, id already holds lista_desp_texto_2, so the message names the second
      // text even though the first was found.
      id = R.id.lista_desp_texto_2;
      TextView listaDespTexto2 = ViewBindings.findChildViewById(rootView, id);
      if (listaDespTexto2 == null) {
        break missingId;
      }

      return new ListaDespTextoBinding((LinearLayout) rootView, listaDespTexto, listaDespTexto2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
