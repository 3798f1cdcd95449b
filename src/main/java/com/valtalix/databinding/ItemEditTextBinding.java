/*
 * Gives typed access to a layout consisting only of one EditText. inflate creates it and bind
 * casts the root, so textoEdtValor and getRoot refer to the same view.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtalix.R;

public final class ItemEditTextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText textoEdtValor;

  private ItemEditTextBinding(@NonNull EditText rootView, @NonNull EditText textoEdtValor) {
    this.rootView = rootView;
    this.textoEdtValor = textoEdtValor;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attach to false and then calling addView keeps the parent's layout params while
    // letting attachToParent decide membership.
    View root = inflater.inflate(R.layout.item_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditTextBinding bind(@NonNull View rootView) {
    // The null check makes a null view fail with the message rootView rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText textoEdtValor = (EditText) rootView;

    return new ItemEditTextBinding((EditText) rootView, textoEdtValor);
  }
}
