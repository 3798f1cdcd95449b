/*
 * Ties the dialog_message layout to seven views under a LinearLayout root: six TextViews,
 * including btnReadMessage, and a plain View named divider2. inflate builds the tree from
 * R.layout.dialog_message and passes the root to bind, which requires every id and throws on the
 * first one absent. The fields are final and public, so callers can read and update the views
 * directly but cannot replace them.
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

public final class DialogMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the view under btn_read_message must be a TextView or a subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnReadMessage;

  /**
   * Only the base View type is required, so a view of any class under divider2 will bind.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final TextView tvDateCreationDialog;

  @NonNull
  public final TextView tvDateReadMessage;

  @NonNull
  public final TextView tvMessageDialog;

  @NonNull
  public final TextView tvTitleMessageDialog;

  @NonNull
  public final TextView tvUserCreationDialog;

  /**
   * Five TextView parameters follow divider2 in a fixed order that bind must match. Because they
   * share a type, a swap between them would still compile.
   */
  private DialogMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReadMessage,
      @NonNull View divider2, @NonNull TextView tvDateCreationDialog,
      @NonNull TextView tvDateReadMessage, @NonNull TextView tvMessageDialog,
      @NonNull TextView tvTitleMessageDialog, @NonNull TextView tvUserCreationDialog) {
    this.rootView = rootView;
    this.btnReadMessage = btnReadMessage;
    this.divider2 = divider2;
    this.tvDateCreationDialog = tvDateCreationDialog;
    this.tvDateReadMessage = tvDateReadMessage;
    this.tvMessageDialog = tvMessageDialog;
    this.tvTitleMessageDialog = tvTitleMessageDialog;
    this.tvUserCreationDialog = tvUserCreationDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens through addView below, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in constructor order, and id is reassigned before each search. The break
    // therefore reports, for example, tv_date_read_message when it is the first absent view, even
    // if later views are missing too.
    missingId: {
      id = R.id.btn_read_message;
      TextView btnReadMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnReadMessage == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.tv_date_creation_dialog;
      TextView tvDateCreationDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvDateCreationDialog == null) {
        break missingId;
      }

      id = R.id.tv_date_read_message;
      TextView tvDateReadMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDateReadMessage == null) {
        break missingId;
      }

      id = R.id.tv_message_dialog;
      TextView tvMessageDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageDialog == null) {
        break missingId;
      }

      id = R.id.tv_title_message_dialog;
      TextView tvTitleMessageDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMessageDialog == null) {
        break missingId;
      }

      id = R.id.tv_user_creation_dialog;
      TextView tvUserCreationDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCreationDialog == null) {
        break missingId;
      }

      return new DialogMessageBinding((LinearLayout) rootView, btnReadMessage, divider2,
          tvDateCreationDialog, tvDateReadMessage, tvMessageDialog, tvTitleMessageDialog,
          tvUserCreationDialog);
    }
    // Resolves the id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
