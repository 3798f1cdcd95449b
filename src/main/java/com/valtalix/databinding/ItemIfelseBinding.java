/*
 * Inflates or wraps the item_ifelse layout and holds typed references to its views, including a
 * RadioGroup and two RadioButtons. The inflate overloads build the tree and pass its root to bind.
 * bind searches under that root for each required id in order and throws a NullPointerException
 * naming the first one absent. The root must be a LinearLayout, and it doubles as sinoLlItemSino.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemIfelseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  /**
   * Same object as rootView, because bind passes the cast root in both positions.
   */
  @NonNull
  public final LinearLayout sinoLlItemSino;

  @NonNull
  public final RadioGroup sinoRadioGroup;

  @NonNull
  public final RadioButton sinoRbNo;

  @NonNull
  public final RadioButton sinoRbSi;

  @NonNull
  public final TextView sinoTxvComment;

  @NonNull
  public final TextView sinoTxvError;

  @NonNull
  public final TextView sinoTxvTitulo;

  /**
   * Private, so a binding exists only once bind has found all seven child views.
   */
  private ItemIfelseBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonOptions,
      @NonNull LinearLayout sinoLlItemSino, @NonNull RadioGroup sinoRadioGroup,
      @NonNull RadioButton sinoRbNo, @NonNull RadioButton sinoRbSi, @NonNull TextView sinoTxvComment,
      @NonNull TextView sinoTxvError, @NonNull TextView sinoTxvTitulo) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.sinoLlItemSino = sinoLlItemSino;
    this.sinoRadioGroup = sinoRadioGroup;
    this.sinoRbNo = sinoRbNo;
    this.sinoRbSi = sinoRbSi;
    this.sinoTxvComment = sinoTxvComment;
    this.sinoTxvError = sinoTxvError;
    this.sinoTxvTitulo = sinoTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIfelseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIfelseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the parent's layout params on the root while
    // attaching only on request. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_ifelse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIfelseBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each lookup overwrites id before it runs, so on a break id still holds the view that was not
    // found.
    missingId: {
      id = R.id.button_options;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      // Cast without lookup, so a root that is not a LinearLayout throws ClassCastException before
      // the later ids are checked.
      LinearLayout sinoLlItemSino = (LinearLayout) rootView;

      id = R.id.sino_radio_group;
      RadioGroup sinoRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (sinoRadioGroup == null) {
        break missingId;
      }

      // The radio buttons are looked up from the root, not from inside sinoRadioGroup, so each one
      // only has to appear somewhere under the root.
      id = R.id.sino_rb_no;
      RadioButton sinoRbNo = ViewBindings.findChildViewById(rootView, id);
      if (sinoRbNo == null) {
        break missingId;
      }

      id = R.id.sino_rb_si;
      RadioButton sinoRbSi = ViewBindings.findChildViewById(rootView, id);
      if (sinoRbSi == null) {
        break missingId;
      }

      id = R.id.sino_txv_comment;
      TextView sinoTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (sinoTxvComment == null) {
        break missingId;
      }

      id = R.id.sino_txv_error;
      TextView sinoTxvError = ViewBindings.findChildViewById(rootView, id);
      if (sinoTxvError == null) {
        break missingId;
      }

      id = R.id.sino_txv_titulo;
      TextView sinoTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (sinoTxvTitulo == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as sinoLlItemSino.
      return new ItemIfelseBinding((LinearLayout) rootView, buttonOptions, sinoLlItemSino,
          sinoRadioGroup, sinoRbNo, sinoRbSi, sinoTxvComment, sinoTxvError, sinoTxvTitulo);
    }
    // getResourceName gives the full name of the failing id, which makes the message point at the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
