/*
 * Wraps act_master_field: a LinearLayout root with a button, an inner LinearLayout named container
 * and an EditText. inflate delegates to bind, which needs all three ids present and otherwise
 * throws a NullPointerException naming the first one absent.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActMasterFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOk;

  /**
   * Found by id below the root, so it is a different LinearLayout from the one getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText masterOpenValue;

  private ActMasterFieldBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOk,
      @NonNull LinearLayout container, @NonNull EditText masterOpenValue) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.container = container;
    this.masterOpenValue = masterOpenValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMasterFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMasterFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; attaching follows by hand and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_master_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMasterFieldBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves it naming the failed one. With button_ok
    // present but container absent, the break fires and master_open_value is never looked up.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.master_open_value;
      EditText masterOpenValue = ViewBindings.findChildViewById(rootView, id);
      if (masterOpenValue == null) {
        break missingId;
      }

      // The root is cast last, so a non-LinearLayout root fails here with ClassCastException only
      // after all three lookups have succeeded.
      return new ActMasterFieldBinding((LinearLayout) rootView, buttonOk, container,
          masterOpenValue);
    }
    // Converts the numeric id into its package:id/entry name so the exception message identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
