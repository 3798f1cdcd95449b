/*
 * Binds the item_one_text_list layout, whose root view is itself the only bound widget: a
 * TextView, with no children looked up. bind checks for null and casts, so a root of another type
 * throws ClassCastException.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtalix.R;

public final class ItemOneTextListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView listaTexto;

  private ItemOneTextListBinding(@NonNull TextView rootView, @NonNull TextView listaTexto) {
    this.rootView = rootView;
    this.listaTexto = listaTexto;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOneTextListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneTextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment happens through addView, and only when
    // asked.
    View root = inflater.inflate(R.layout.item_one_text_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneTextListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // listaTexto and rootView end up as the same object, so getRoot() and listaTexto are
    // interchangeable.
    TextView listaTexto = (TextView) rootView;

    return new ItemOneTextListBinding((TextView) rootView, listaTexto);
  }
}
