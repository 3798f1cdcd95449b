/*
 * Binds the item_date layout, a LinearLayout with options and calendar ImageButtons, a value
 * EditText and comment, error and title TextViews, into final typed fields. inflate creates the
 * tree and passes it to bind, which must find every child by id or throw. The constructor runs
 * only after all six lookups succeed, so a returned binding never holds a null field.
 * fechaLlItemFecha is the root itself, not a child.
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

public final class ItemDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final ImageButton fechaBtnCalendario;

  @NonNull
  public final EditText fechaEdtValor;

  @NonNull
  public final LinearLayout fechaLlItemFecha;

  @NonNull
  public final TextView fechaTxvComment;

  @NonNull
  public final TextView fechaTxvError;

  @NonNull
  public final TextView fechaTxvTitulo;

  private ItemDateBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonOptions,
      @NonNull ImageButton fechaBtnCalendario, @NonNull EditText fechaEdtValor,
      @NonNull LinearLayout fechaLlItemFecha, @NonNull TextView fechaTxvComment,
      @NonNull TextView fechaTxvError, @NonNull TextView fechaTxvTitulo) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.fechaBtnCalendario = fechaBtnCalendario;
    this.fechaEdtValor = fechaEdtValor;
    this.fechaLlItemFecha = fechaLlItemFecha;
    this.fechaTxvComment = fechaTxvComment;
    this.fechaTxvError = fechaTxvError;
    this.fechaTxvTitulo = fechaTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller adds getRoot to a container later if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.item_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateBinding bind(@NonNull View rootView) {
    // A missing view leaves its id in id and breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button_options;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      // The calendar button must be present even if unused; its absence aborts binding with this
      // id in the message.
      id = R.id.fecha_btn_calendario;
      ImageButton fechaBtnCalendario = ViewBindings.findChildViewById(rootView, id);
      if (fechaBtnCalendario == null) {
        break missingId;
      }

      id = R.id.fecha_edt_valor;
      EditText fechaEdtValor = ViewBindings.findChildViewById(rootView, id);
      if (fechaEdtValor == null) {
        break missingId;
      }

      // This id names the root, so the root is cast instead of searched; a non-LinearLayout root
      // throws ClassCastException here.
      LinearLayout fechaLlItemFecha = (LinearLayout) rootView;

      id = R.id.fecha_txv_comment;
      TextView fechaTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (fechaTxvComment == null) {
        break missingId;
      }

      id = R.id.fecha_txv_error;
      TextView fechaTxvError = ViewBindings.findChildViewById(rootView, id);
      if (fechaTxvError == null) {
        break missingId;
      }

      id = R.id.fecha_txv_titulo;
      TextView fechaTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (fechaTxvTitulo == null) {
        break missingId;
      }

      return new ItemDateBinding((LinearLayout) rootView, buttonOptions, fechaBtnCalendario,
          fechaEdtValor, fechaLlItemFecha, fechaTxvComment, fechaTxvError, fechaTxvTitulo);
    }
    // id still holds the last id assigned before the break, which is the id whose lookup came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
