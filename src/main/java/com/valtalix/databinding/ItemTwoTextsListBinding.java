/*
 * Binds the item_two_texts_list layout: a LinearLayout root holding the TextViews lista_texto1 and
 * lista_texto2. Both inflate overloads end in bind, which looks up each child by ID in that order.
 * It builds the binding only when both are found, and otherwise throws a NullPointerException
 * naming the first ID it could not find.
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

public final class ItemTwoTextsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listaTexto1;

  @NonNull
  public final TextView listaTexto2;

  private ItemTwoTextsListBinding(@NonNull LinearLayout rootView, @NonNull TextView listaTexto1,
      @NonNull TextView listaTexto2) {
    this.rootView = rootView;
    this.listaTexto1 = listaTexto1;
    this.listaTexto2 = listaTexto2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTwoTextsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTwoTextsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachment is done separately, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_two_texts_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTwoTextsListBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed; e.g.
      // if lista_texto1 exists but lista_texto2 does not, the message names lista_texto2.
      id = R.id.lista_texto1;
      TextView listaTexto1 = ViewBindings.findChildViewById(rootView, id);
      if (listaTexto1 == null) {
        break missingId;
      }

      id = R.id.lista_texto2;
      TextView listaTexto2 = ViewBindings.findChildViewById(rootView, id);
      if (listaTexto2 == null) {
        break missingId;
      }

      return new ItemTwoTextsListBinding((LinearLayout) rootView, listaTexto1, listaTexto2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
