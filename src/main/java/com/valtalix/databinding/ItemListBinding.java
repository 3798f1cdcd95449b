/*
 * Inflates or wraps the item_list layout and holds typed references to its views, among them an
 * AutoCompleteTextView and three ImageButtons. Both inflate overloads create the tree and hand its
 * root to bind. bind resolves each required id under the root in a fixed order and throws a
 * NullPointerException naming the first one absent. The root must be a LinearLayout, and it also
 * serves as listaLlItemLista.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final AutoCompleteTextView listaAutoEdtValor;

  @NonNull
  public final ImageButton listaBtnLista;

  /**
   * Alias of rootView, because bind passes the same cast root for both fields.
   */
  @NonNull
  public final LinearLayout listaLlItemLista;

  @NonNull
  public final TextView listaTxvComment;

  @NonNull
  public final TextView listaTxvError;

  @NonNull
  public final TextView listaTxvTitulo;

  /**
   * Looked up by the id texto_btn_barcode within this item_list layout.
   */
  @NonNull
  public final ImageButton textoBtnBarcode;

  /**
   * Private, so callers obtain an instance only through bind or inflate, with all eight views
   * resolved.
   */
  private ItemListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonOptions,
      @NonNull AutoCompleteTextView listaAutoEdtValor, @NonNull ImageButton listaBtnLista,
      @NonNull LinearLayout listaLlItemLista, @NonNull TextView listaTxvComment,
      @NonNull TextView listaTxvError, @NonNull TextView listaTxvTitulo,
      @NonNull ImageButton textoBtnBarcode) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.listaAutoEdtValor = listaAutoEdtValor;
    this.listaBtnLista = listaBtnLista;
    this.listaLlItemLista = listaLlItemLista;
    this.listaTxvComment = listaTxvComment;
    this.listaTxvError = listaTxvError;
    this.listaTxvTitulo = listaTxvTitulo;
    this.textoBtnBarcode = textoBtnBarcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but it is not attached here. Attaching is done by addView
    // only when requested, and it throws a NullPointerException if the parent is null.
    View root = inflater.inflate(R.layout.item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Order matters only for reporting: if listaBtnLista and textoBtnBarcode are both absent, the
    // message names lista_btn_lista.
    missingId: {
      id = R.id.button_options;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      // findChildViewById is generic, so the result is typed as AutoCompleteTextView with no
      // explicit cast.
      id = R.id.lista_auto_edt_valor;
      AutoCompleteTextView listaAutoEdtValor = ViewBindings.findChildViewById(rootView, id);
      if (listaAutoEdtValor == null) {
        break missingId;
      }

      id = R.id.lista_btn_lista;
      ImageButton listaBtnLista = ViewBindings.findChildViewById(rootView, id);
      if (listaBtnLista == null) {
        break missingId;
      }

      // Direct cast of the root, which throws ClassCastException rather than the missing-view
      // NullPointerException if the root has another type.
      LinearLayout listaLlItemLista = (LinearLayout) rootView;

      id = R.id.lista_txv_comment;
      TextView listaTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (listaTxvComment == null) {
        break missingId;
      }

      id = R.id.lista_txv_error;
      TextView listaTxvError = ViewBindings.findChildViewById(rootView, id);
      if (listaTxvError == null) {
        break missingId;
      }

      id = R.id.lista_txv_titulo;
      TextView listaTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (listaTxvTitulo == null) {
        break missingId;
      }

      // The last lookup, so a failure here means every earlier view was found.
      id = R.id.texto_btn_barcode;
      ImageButton textoBtnBarcode = ViewBindings.findChildViewById(rootView, id);
      if (textoBtnBarcode == null) {
        break missingId;
      }

      return new ItemListBinding((LinearLayout) rootView, buttonOptions, listaAutoEdtValor,
          listaBtnLista, listaLlItemLista, listaTxvComment, listaTxvError, listaTxvTitulo,
          textoBtnBarcode);
    }
    // Only a break from the labeled block reaches this line, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
