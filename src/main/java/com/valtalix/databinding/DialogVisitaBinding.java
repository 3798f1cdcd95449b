/*
 * Holds typed references to the dialog_visita layout: one button and four text views, all found by
 * id under a LinearLayout root. Either inflate overload inflates the layout, optionally adds it to
 * a parent, and then calls bind. bind checks the five children in a fixed order, stops at the
 * first absent one, and throws NullPointerException with its resource name. Only when all five are
 * found does it build the instance, so the public fields are never null.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogVisitaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCloseVisita;

  @NonNull
  public final TextView txtMoverVisitaActual;

  @NonNull
  public final TextView txtNuevaVisita;

  @NonNull
  public final TextView txtVerVisitasAgendadas;

  @NonNull
  public final TextView txtVisitaTitulo;

  /**
   * Private, so the only way in is bind, which has already verified every argument.
   */
  private DialogVisitaBinding(@NonNull LinearLayout rootView, @NonNull Button btnCloseVisita,
      @NonNull TextView txtMoverVisitaActual, @NonNull TextView txtNuevaVisita,
      @NonNull TextView txtVerVisitasAgendadas, @NonNull TextView txtVisitaTitulo) {
    this.rootView = rootView;
    this.btnCloseVisita = btnCloseVisita;
    this.txtMoverVisitaActual = txtMoverVisitaActual;
    this.txtNuevaVisita = txtNuevaVisita;
    this.txtVerVisitasAgendadas = txtVerVisitasAgendadas;
    this.txtVisitaTitulo = txtVisitaTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVisitaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVisitaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attaching is requested. This keeps the returned
    // root as the inflated view itself, and the parent is joined by addView afterwards.
    View root = inflater.inflate(R.layout.dialog_visita, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVisitaBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Lookup order matters only for the error message. For example, if both txtNuevaVisita and
    // txtVisitaTitulo are absent, the third check breaks first and the message names
    // txtNuevaVisita.
    missingId: {
      id = R.id.btnCloseVisita;
      Button btnCloseVisita = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseVisita == null) {
        break missingId;
      }

      id = R.id.txtMoverVisitaActual;
      TextView txtMoverVisitaActual = ViewBindings.findChildViewById(rootView, id);
      if (txtMoverVisitaActual == null) {
        break missingId;
      }

      id = R.id.txtNuevaVisita;
      TextView txtNuevaVisita = ViewBindings.findChildViewById(rootView, id);
      if (txtNuevaVisita == null) {
        break missingId;
      }

      id = R.id.txtVerVisitasAgendadas;
      TextView txtVerVisitasAgendadas = ViewBindings.findChildViewById(rootView, id);
      if (txtVerVisitasAgendadas == null) {
        break missingId;
      }

      id = R.id.txtVisitaTitulo;
      TextView txtVisitaTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtVisitaTitulo == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a non-LinearLayout root that has every child
      // fails with ClassCastException.
      return new DialogVisitaBinding((LinearLayout) rootView, btnCloseVisita, txtMoverVisitaActual,
          txtNuevaVisita, txtVerVisitasAgendadas, txtVisitaTitulo);
    }
    // id still holds the value set just before the failing lookup; getResourceName gives its
    // readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
