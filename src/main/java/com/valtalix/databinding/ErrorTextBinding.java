/*
 * Wraps the error_text layout, whose root is a single TextView, exposing it both through getRoot
 * and as errorTexto. inflate builds the view and hands it to bind, which only checks for null and
 * casts.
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

public final class ErrorTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView errorTexto;

  private ErrorTextBinding(@NonNull TextView rootView, @NonNull TextView errorTexto) {
    this.rootView = rootView;
    this.errorTexto = errorTexto;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorTextBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is the only source of the
    // NullPointerException when a null view is passed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and errorTexto are the same TextView, so a root of another type throws
    // ClassCastException here.
    TextView errorTexto = (TextView) rootView;

    return new ErrorTextBinding((TextView) rootView, errorTexto);
  }
}
