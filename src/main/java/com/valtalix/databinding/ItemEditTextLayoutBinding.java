/*
 * Binds the item_edit_text_layout layout, a LinearLayout with options and barcode ImageButtons, a
 * value EditText, a character-count TextView and comment, error and title TextViews. inflate
 * builds the tree and hands it to bind, which resolves seven children by id in a fixed order. If
 * any is missing, the id in hand when the lookup fails is turned into a resource name for the
 * exception. textoLlItemTexto is the root itself, so the binding holds it under two names.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemEditTextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final TextView textViewCharacters;

  @NonNull
  public final ImageButton textoBtnBarcode;

  @NonNull
  public final EditText textoEdtValor;

  @NonNull
  public final LinearLayout textoLlItemTexto;

  @NonNull
  public final TextView textoTxvComment;

  @NonNull
  public final TextView textoTxvError;

  @NonNull
  public final TextView textoTxvTitulo;

  private ItemEditTextLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonOptions, @NonNull TextView textViewCharacters,
      @NonNull ImageButton textoBtnBarcode, @NonNull EditText textoEdtValor,
      @NonNull LinearLayout textoLlItemTexto, @NonNull TextView textoTxvComment,
      @NonNull TextView textoTxvError, @NonNull TextView textoTxvTitulo) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.textViewCharacters = textViewCharacters;
    this.textoBtnBarcode = textoBtnBarcode;
    this.textoEdtValor = textoEdtValor;
    this.textoLlItemTexto = textoLlItemTexto;
    this.textoTxvComment = textoTxvComment;
    this.textoTxvError = textoTxvError;
    this.textoTxvTitulo = textoTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container; the root stays detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that only the addView below decides whether the root joins
    // parent; attachToParent true with a null parent cannot succeed.
    View root = inflater.inflate(R.layout.item_edit_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditTextLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves its id in id and breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button_options;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      // The id keeps its mixed case, textView_characters, and must match the layout exactly for
      // the lookup to succeed.
      id = R.id.textView_characters;
      TextView textViewCharacters = ViewBindings.findChildViewById(rootView, id);
      if (textViewCharacters == null) {
        break missingId;
      }

      id = R.id.texto_btn_barcode;
      ImageButton textoBtnBarcode = ViewBindings.findChildViewById(rootView, id);
      if (textoBtnBarcode == null) {
        break missingId;
      }

      id = R.id.texto_edt_valor;
      EditText textoEdtValor = ViewBindings.findChildViewById(rootView, id);
      if (textoEdtValor == null) {
        break missingId;
      }

      // The root is the texto_ll_item_texto view, so it is cast, not searched for among the
      // children.
      LinearLayout textoLlItemTexto = (LinearLayout) rootView;

      id = R.id.texto_txv_comment;
      TextView textoTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (textoTxvComment == null) {
        break missingId;
      }

      id = R.id.texto_txv_error;
      TextView textoTxvError = ViewBindings.findChildViewById(rootView, id);
      if (textoTxvError == null) {
        break missingId;
      }

      id = R.id.texto_txv_titulo;
      TextView textoTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (textoTxvTitulo == null) {
        break missingId;
      }

      return new ItemEditTextLayoutBinding((LinearLayout) rootView, buttonOptions,
          textViewCharacters, textoBtnBarcode, textoEdtValor, textoLlItemTexto, textoTxvComment,
          textoTxvError, textoTxvTitulo);
    }
    // Reports just one id: with both texto_btn_barcode and texto_txv_error absent, the message
    // names texto_btn_barcode, which is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
