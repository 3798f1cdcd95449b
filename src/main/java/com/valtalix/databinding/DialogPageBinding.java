/*
 * Holds typed references to the dialog_page layout: a seek bar and a text view found by id, plus
 * its LinearLayout root, which is also exposed as layoutPagina. Both inflate overloads inflate the
 * layout detached and pass it to bind. bind resolves the two children and throws
 * NullPointerException naming the first one that is missing.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPagina;

  @NonNull
  public final SeekBar seekPagina;

  @NonNull
  public final TextView txvPagina;

  private DialogPageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutPagina,
      @NonNull SeekBar seekPagina, @NonNull TextView txvPagina) {
    this.rootView = rootView;
    this.layoutPagina = layoutPagina;
    this.seekPagina = seekPagina;
    this.txvPagina = txvPagina;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // layoutPagina is the root itself rather than a child lookup, so it can never be missing and
      // has no id check. A root of another type fails here with ClassCastException, before any
      // child is searched.
      LinearLayout layoutPagina = (LinearLayout) rootView;

      id = R.id.seek_pagina;
      SeekBar seekPagina = ViewBindings.findChildViewById(rootView, id);
      if (seekPagina == null) {
        break missingId;
      }

      id = R.id.txv_pagina;
      TextView txvPagina = ViewBindings.findChildViewById(rootView, id);
      if (txvPagina == null) {
        break missingId;
      }

      // The same root object is passed twice, so getRoot() and layoutPagina refer to one view.
      return new DialogPageBinding((LinearLayout) rootView, layoutPagina, seekPagina, txvPagina);
    }
    // Reached only through a break, so id names the seek bar if it was absent, otherwise the text
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
