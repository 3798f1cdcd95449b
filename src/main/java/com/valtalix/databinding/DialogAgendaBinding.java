/*
 * Ties the dialog_agenda layout to typed fields. inflate builds the view tree from
 * R.layout.dialog_agenda and passes its root to bind, which looks up six required children by id,
 * casts the root to LinearLayout and stores everything in final fields. Callers either inflate a
 * new tree or bind an existing one, then use getRoot to display it and the public fields to fill
 * it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogAgendaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final RecyclerView recyclerViewVisitas;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtProgramarVisita;

  @NonNull
  public final TextView txtVerVisitasDia;

  /**
   * The constructor is private so that every instance comes from bind, which has already checked
   * that each reference is non-null.
   */
  private DialogAgendaBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull RecyclerView recyclerViewVisitas, @NonNull TextView textView23,
      @NonNull TextView txtDate, @NonNull TextView txtProgramarVisita,
      @NonNull TextView txtVerVisitasDia) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerViewVisitas = recyclerViewVisitas;
    this.textView23 = textView23;
    this.txtDate = txtDate;
    this.txtProgramarVisita = txtProgramarVisita;
    this.txtVerVisitasDia = txtVerVisitasDia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgendaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false here. Even so, parent is still used to build the root's
    // layout params, and attaching is done separately by addView. When attachToParent is true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_agenda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgendaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view. For example, if btnClose is found but recyclerViewVisitas is not, the exception names
    // recyclerViewVisitas and the later four lookups never run.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerViewVisitas;
      RecyclerView recyclerViewVisitas = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVisitas == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtProgramarVisita;
      TextView txtProgramarVisita = ViewBindings.findChildViewById(rootView, id);
      if (txtProgramarVisita == null) {
        break missingId;
      }

      id = R.id.txtVerVisitasDia;
      TextView txtVerVisitasDia = ViewBindings.findChildViewById(rootView, id);
      if (txtVerVisitasDia == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other view type fails this cast with
      // ClassCastException.
      return new DialogAgendaBinding((LinearLayout) rootView, btnClose, recyclerViewVisitas,
          textView23, txtDate, txtProgramarVisita, txtVerVisitasDia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
