/*
 * Binds custom_progress_dialog, whose ConstraintLayout root also serves as cpBgView. cp_cardview,
 * cp_pbar, cp_title and cp_view are looked up beneath that root. inflate creates the tree and
 * calls bind, which casts the root first, then searches the four ids in order. It throws a
 * NullPointerException naming the first one absent; the binding itself holds references only and
 * changes no view state.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class CustomProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView and getRoot, not a separate child.
   */
  @NonNull
  public final ConstraintLayout cpBgView;

  @NonNull
  public final CardView cpCardview;

  @NonNull
  public final ProgressBar cpPbar;

  @NonNull
  public final TextView cpTitle;

  /**
   * A second ConstraintLayout, obtained by id lookup rather than taken from the root.
   */
  @NonNull
  public final ConstraintLayout cpView;

  private CustomProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cpBgView, @NonNull CardView cpCardview, @NonNull ProgressBar cpPbar,
      @NonNull TextView cpTitle, @NonNull ConstraintLayout cpView) {
    this.rootView = rootView;
    this.cpBgView = cpBgView;
    this.cpCardview = cpCardview;
    this.cpPbar = cpPbar;
    this.cpTitle = cpTitle;
    this.cpView = cpView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_progress_dialog, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if cp_pbar is missing, id holds cp_pbar's id when the break runs, and cp_title and
    // cp_view are never searched.
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // even if every child exists.
      ConstraintLayout cpBgView = (ConstraintLayout) rootView;

      id = R.id.cp_cardview;
      CardView cpCardview = ViewBindings.findChildViewById(rootView, id);
      if (cpCardview == null) {
        break missingId;
      }

      id = R.id.cp_pbar;
      ProgressBar cpPbar = ViewBindings.findChildViewById(rootView, id);
      if (cpPbar == null) {
        break missingId;
      }

      id = R.id.cp_title;
      TextView cpTitle = ViewBindings.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.cp_view;
      ConstraintLayout cpView = ViewBindings.findChildViewById(rootView, id);
      if (cpView == null) {
        break missingId;
      }

      return new CustomProgressDialogBinding((ConstraintLayout) rootView, cpBgView, cpCardview,
          cpPbar, cpTitle, cpView);
    }
    // The message names only the first missing view, even when later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
