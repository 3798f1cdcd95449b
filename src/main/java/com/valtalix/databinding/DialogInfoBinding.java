/*
 * Ties the dialog_info layout to a Button, an ImageView and two TextViews. inflate creates the
 * tree and hands it to bind. bind requires each of the four ids under a LinearLayout root and
 * throws otherwise, so a returned binding never holds a null view.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSevenDialOk;

  @NonNull
  public final ImageView imgSevenDialog;

  @NonNull
  public final TextView txtMsg;

  /**
   * Bound from the id txt_msg_1; the field name drops the underscores from the layout id.
   */
  @NonNull
  public final TextView txtMsg1;

  private DialogInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnSevenDialOk,
      @NonNull ImageView imgSevenDialog, @NonNull TextView txtMsg, @NonNull TextView txtMsg1) {
    this.rootView = rootView;
    this.btnSevenDialOk = btnSevenDialOk;
    this.imgSevenDialog = imgSevenDialog;
    this.txtMsg = txtMsg;
    this.txtMsg1 = txtMsg1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means the root is attached at most once.
    // With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view, leaving id set to it. For example, if
    // img_seven_dialog is missing, txt_msg and txt_msg_1 are never searched.
    missingId: {
      id = R.id.btn_seven_dial_ok;
      Button btnSevenDialOk = ViewBindings.findChildViewById(rootView, id);
      if (btnSevenDialOk == null) {
        break missingId;
      }

      id = R.id.img_seven_dialog;
      ImageView imgSevenDialog = ViewBindings.findChildViewById(rootView, id);
      if (imgSevenDialog == null) {
        break missingId;
      }

      id = R.id.txt_msg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      id = R.id.txt_msg_1;
      TextView txtMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg1 == null) {
        break missingId;
      }

      return new DialogInfoBinding((LinearLayout) rootView, btnSevenDialOk, imgSevenDialog,
          txtMsg, txtMsg1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
