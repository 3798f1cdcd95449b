/*
 * Binds the item_visita layout, whose root TextView is also its only bound view, txtVisita. Both
 * inflate overloads end in bind, which can also wrap a view inflated elsewhere.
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

public final class ItemVisitaBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtVisita;

  private ItemVisitaBinding(@NonNull TextView rootView, @NonNull TextView txtVisita) {
    this.rootView = rootView;
    this.txtVisita = txtVisita;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVisitaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVisitaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the view is attached below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_visita, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVisitaBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView txtVisita = (TextView) rootView;

    return new ItemVisitaBinding((TextView) rootView, txtVisita);
  }
}
