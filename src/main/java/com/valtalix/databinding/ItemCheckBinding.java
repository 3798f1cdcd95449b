/*
 * Binds the item_check layout, a LinearLayout holding an options ImageButton, an error TextView
 * and a CheckBox, into final typed fields. inflate builds the tree and hands it to bind. bind
 * looks up each child by id in a fixed order and either returns a complete binding or throws with
 * the resource name of the first id it could not find. The root is exposed twice, as getRoot and
 * as checkLlItemSino.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final LinearLayout checkLlItemSino;

  @NonNull
  public final TextView checkTxvError;

  @NonNull
  public final CheckBox sinoCheck;

  private ItemCheckBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonOptions,
      @NonNull LinearLayout checkLlItemSino, @NonNull TextView checkTxvError,
      @NonNull CheckBox sinoCheck) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.checkLlItemSino = checkLlItemSino;
    this.checkTxvError = checkTxvError;
    this.sinoCheck = sinoCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the root take the parent's layout params
    // without being added twice.
    View root = inflater.inflate(R.layout.item_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckBinding bind(@NonNull View rootView) {
    // A missing view leaves its id in id and breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button_options;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      // The root LinearLayout is itself the check_ll_item_sino view, so it is cast rather than
      // searched for among the children.
      LinearLayout checkLlItemSino = (LinearLayout) rootView;

      id = R.id.check_txv_error;
      TextView checkTxvError = ViewBindings.findChildViewById(rootView, id);
      if (checkTxvError == null) {
        break missingId;
      }

      id = R.id.sino_check;
      CheckBox sinoCheck = ViewBindings.findChildViewById(rootView, id);
      if (sinoCheck == null) {
        break missingId;
      }

      return new ItemCheckBinding((LinearLayout) rootView, buttonOptions, checkLlItemSino,
          checkTxvError, sinoCheck);
    }
    // Only the first missing id in lookup order is named; for example, with both check_txv_error
    // and sino_check absent, the message names check_txv_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
