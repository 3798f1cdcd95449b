/*
 * Holds typed references to the views of the act_recover layout, whose root is a LinearLayout
 * containing an email input field and a button. Both inflate overloads inflate the layout,
 * optionally add it to a parent, and then hand the tree to bind. Callers that already have the
 * view tree can call bind directly. bind looks up every required child and either builds the
 * instance through the private constructor or throws, so an instance exists only when all five
 * children were found.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valtalix.R;

public final class ActRecoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final LinearLayout logoLayout;

  @NonNull
  public final Button recoverBtn;

  @NonNull
  public final TextInputEditText textEmail;

  private ActRecoverBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formLayout,
      @NonNull TextInputLayout inputLayoutEmail, @NonNull LinearLayout logoLayout,
      @NonNull Button recoverBtn, @NonNull TextInputEditText textEmail) {
    this.rootView = rootView;
    this.formLayout = formLayout;
    this.inputLayoutEmail = inputLayoutEmail;
    this.logoLayout = logoLayout;
    this.recoverBtn = recoverBtn;
    this.textEmail = textEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRecoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRecoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so here it only supplies layout parameters for
    // the root; the root joins the parent's children in the branch below, and only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.act_recover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRecoverBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that fails stores its ID and breaks out of this labelled block, skipping the
    // constructor. Lookups run in alphabetical field order, so if both recoverBtn and textEmail
    // are absent the error names recoverBtn.
    missingId: {
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, R.id.formLayout);
      if (formLayout == null) {
        id = R.id.formLayout;
        break missingId;
      }

      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, R.id.inputLayoutEmail);
      if (inputLayoutEmail == null) {
        id = R.id.inputLayoutEmail;
        break missingId;
      }

      LinearLayout logoLayout = ViewBindings.findChildViewById(rootView, R.id.logoLayout);
      if (logoLayout == null) {
        id = R.id.logoLayout;
        break missingId;
      }

      Button recoverBtn = ViewBindings.findChildViewById(rootView, R.id.recoverBtn);
      if (recoverBtn == null) {
        id = R.id.recoverBtn;
        break missingId;
      }

      TextInputEditText textEmail = ViewBindings.findChildViewById(rootView, R.id.textEmail);
      if (textEmail == null) {
        id = R.id.textEmail;
        break missingId;
      }

      // The cast throws ClassCastException if the root of the given tree is not a LinearLayout.
      return new ActRecoverBinding((LinearLayout) rootView, formLayout, inputLayoutEmail, logoLayout,
          recoverBtn, textEmail);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:type/entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
