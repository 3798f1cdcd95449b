/*
 * Inflates or wraps the item_hour layout and holds typed references to its views, so callers look
 * each one up only once. Both inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by id in a fixed order and throws a NullPointerException naming
 * the first one it cannot find. The root must be a LinearLayout, and it is exposed both through
 * getRoot and as horaLlItemHora.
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

public final class ItemHourBinding implements ViewBinding {
  /**
   * Kept private so the root is reached through getRoot, whose return type is narrowed to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final ImageButton horaBtnReloj;

  @NonNull
  public final EditText horaEdtValor;

  /**
   * This is the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout horaLlItemHora;

  @NonNull
  public final TextView horaTxvComment;

  @NonNull
  public final TextView horaTxvError;

  @NonNull
  public final TextView horaTxvTitulo;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private ItemHourBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonOptions,
      @NonNull ImageButton horaBtnReloj, @NonNull EditText horaEdtValor,
      @NonNull LinearLayout horaLlItemHora, @NonNull TextView horaTxvComment,
      @NonNull TextView horaTxvError, @NonNull TextView horaTxvTitulo) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.horaBtnReloj = horaBtnReloj;
    this.horaEdtValor = horaEdtValor;
    this.horaLlItemHora = horaLlItemHora;
    this.horaTxvComment = horaTxvComment;
    this.horaTxvError = horaTxvError;
    this.horaTxvTitulo = horaTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHourBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root, and attaching happens
    // separately below. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_hour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHourBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in this order, so when several ids are absent the message names the earliest
    // one, for example button_options before hora_edt_valor.
    missingId: {
      id = R.id.button_options;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      id = R.id.hora_btn_reloj;
      ImageButton horaBtnReloj = ViewBindings.findChildViewById(rootView, id);
      if (horaBtnReloj == null) {
        break missingId;
      }

      id = R.id.hora_edt_valor;
      EditText horaEdtValor = ViewBindings.findChildViewById(rootView, id);
      if (horaEdtValor == null) {
        break missingId;
      }

      // The root is cast here with no lookup, which throws ClassCastException if bind receives a
      // view that is not a LinearLayout.
      LinearLayout horaLlItemHora = (LinearLayout) rootView;

      id = R.id.hora_txv_comment;
      TextView horaTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (horaTxvComment == null) {
        break missingId;
      }

      id = R.id.hora_txv_error;
      TextView horaTxvError = ViewBindings.findChildViewById(rootView, id);
      if (horaTxvError == null) {
        break missingId;
      }

      id = R.id.hora_txv_titulo;
      TextView horaTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (horaTxvTitulo == null) {
        break missingId;
      }

      return new ItemHourBinding((LinearLayout) rootView, buttonOptions, horaBtnReloj, horaEdtValor,
          horaLlItemHora, horaTxvComment, horaTxvError, horaTxvTitulo);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
