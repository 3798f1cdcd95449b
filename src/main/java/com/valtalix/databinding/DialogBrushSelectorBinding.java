/*
 * Ties the dialog_brush_selector layout to four ImageButton fields named pincel1, pincel10,
 * pincel20 and pincel30. inflate builds the tree from R.layout.dialog_brush_selector and passes
 * the root to bind. bind requires all four buttons and a LinearLayout root before it creates the
 * binding.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogBrushSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton pincel1;

  @NonNull
  public final ImageButton pincel10;

  @NonNull
  public final ImageButton pincel20;

  @NonNull
  public final ImageButton pincel30;

  private DialogBrushSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton pincel1, @NonNull ImageButton pincel10, @NonNull ImageButton pincel20,
      @NonNull ImageButton pincel30) {
    this.rootView = rootView;
    this.pincel1 = pincel1;
    this.pincel10 = pincel10;
    this.pincel20 = pincel20;
    this.pincel30 = pincel30;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrushSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created detached and without container layout params, so the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrushSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.dialog_brush_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrushSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the fixed order pincel1, pincel10, pincel20, pincel30. The first null breaks
    // out with id still set to that view's id, and the remaining buttons are not searched.
    missingId: {
      id = R.id.pincel1;
      ImageButton pincel1 = ViewBindings.findChildViewById(rootView, id);
      if (pincel1 == null) {
        break missingId;
      }

      id = R.id.pincel10;
      ImageButton pincel10 = ViewBindings.findChildViewById(rootView, id);
      if (pincel10 == null) {
        break missingId;
      }

      id = R.id.pincel20;
      ImageButton pincel20 = ViewBindings.findChildViewById(rootView, id);
      if (pincel20 == null) {
        break missingId;
      }

      id = R.id.pincel30;
      ImageButton pincel30 = ViewBindings.findChildViewById(rootView, id);
      if (pincel30 == null) {
        break missingId;
      }

      return new DialogBrushSelectorBinding((LinearLayout) rootView, pincel1, pincel10, pincel20,
          pincel30);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, so
    // the failure surfaces as a NullPointerException naming the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
