/*
 * Binds dialog_actualizar_visitas, a LinearLayout root with two Buttons, an inner LinearLayout and
 * a title TextView, each found by id. inflate produces the tree and calls bind, which searches the
 * four ids in declaration order. bind throws a NullPointerException naming the first id that is
 * missing; otherwise it returns a binding whose final fields refer to those views. The binding
 * attaches no listeners and sets no text; callers work through its public fields.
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

public final class DialogActualizarVisitasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelScheduleVisits;

  @NonNull
  public final Button btnSaveScheduleVisits;

  /**
   * Looked up by id like the other children, so bind fails if the layout lacks
   * content_schedule_visits.
   */
  @NonNull
  public final LinearLayout contentScheduleVisits;

  @NonNull
  public final TextView titleScheduleVisits;

  /**
   * Private so a binding exists only after all four lookups succeed.
   */
  private DialogActualizarVisitasBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelScheduleVisits, @NonNull Button btnSaveScheduleVisits,
      @NonNull LinearLayout contentScheduleVisits, @NonNull TextView titleScheduleVisits) {
    this.rootView = rootView;
    this.btnCancelScheduleVisits = btnCancelScheduleVisits;
    this.btnSaveScheduleVisits = btnSaveScheduleVisits;
    this.contentScheduleVisits = contentScheduleVisits;
    this.titleScheduleVisits = titleScheduleVisits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActualizarVisitasBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActualizarVisitasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_actualizar_visitas, parent, false);
    // A null parent with attachToParent set makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActualizarVisitasBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if both buttons are found but content_schedule_visits is not, id holds that id when
    // the break runs, so title_schedule_visits is never searched and the message names
    // content_schedule_visits.
    missingId: {
      id = R.id.btn_cancel_schedule_visits;
      Button btnCancelScheduleVisits = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelScheduleVisits == null) {
        break missingId;
      }

      id = R.id.btn_save_schedule_visits;
      Button btnSaveScheduleVisits = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveScheduleVisits == null) {
        break missingId;
      }

      id = R.id.content_schedule_visits;
      LinearLayout contentScheduleVisits = ViewBindings.findChildViewById(rootView, id);
      if (contentScheduleVisits == null) {
        break missingId;
      }

      id = R.id.title_schedule_visits;
      TextView titleScheduleVisits = ViewBindings.findChildViewById(rootView, id);
      if (titleScheduleVisits == null) {
        break missingId;
      }

      // Both Buttons share a type, so swapping the cancel and save arguments would still compile;
      // the order must match the constructor.
      return new DialogActualizarVisitasBinding((LinearLayout) rootView, btnCancelScheduleVisits,
          btnSaveScheduleVisits, contentScheduleVisits, titleScheduleVisits);
    }
    // Converts the numeric id to its resource name, so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
