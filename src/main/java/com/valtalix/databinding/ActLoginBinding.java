/*
 * Gives typed access to thirteen views of the act_login layout under a LinearLayout root: two
 * inner layouts, two text input layouts with their edit texts, a button, an image and several text
 * views. inflate builds the tree and calls bind. bind resolves every child by id in a fixed order
 * and fails fast on the first one absent. No field stands for the root itself, so getRoot is the
 * only handle to the outer LinearLayout.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valtalix.R;

public final class ActLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView PrivacyPoliciesTv;

  @NonNull
  public final TextView forgotPasswordTv;

  /**
   * Found by id below the root, so this is a different LinearLayout from the one getRoot returns;
   * the same holds for logoLayout.
   */
  @NonNull
  public final LinearLayout formLayout;

  /**
   * The input layouts and their edit texts are looked up separately, so each edit text needs its
   * own id in the layout, not only a place inside its input layout.
   */
  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final AppCompatButton loginBtn;

  @NonNull
  public final TextView loginHelpTv;

  @NonNull
  public final TextView loginLanguageTv;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final TextView loginVersionTv;

  @NonNull
  public final LinearLayout logoLayout;

  @NonNull
  public final TextInputEditText textEmail;

  @NonNull
  public final TextInputEditText textPassword;

  private ActLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView PrivacyPoliciesTv,
      @NonNull TextView forgotPasswordTv, @NonNull LinearLayout formLayout,
      @NonNull TextInputLayout inputLayoutEmail, @NonNull TextInputLayout inputLayoutPassword,
      @NonNull AppCompatButton loginBtn, @NonNull TextView loginHelpTv,
      @NonNull TextView loginLanguageTv, @NonNull ImageView loginLogo,
      @NonNull TextView loginVersionTv, @NonNull LinearLayout logoLayout,
      @NonNull TextInputEditText textEmail, @NonNull TextInputEditText textPassword) {
    this.rootView = rootView;
    this.PrivacyPoliciesTv = PrivacyPoliciesTv;
    this.forgotPasswordTv = forgotPasswordTv;
    this.formLayout = formLayout;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutPassword = inputLayoutPassword;
    this.loginBtn = loginBtn;
    this.loginHelpTv = loginHelpTv;
    this.loginLanguageTv = loginLanguageTv;
    this.loginLogo = loginLogo;
    this.loginVersionTv = loginVersionTv;
    this.logoLayout = logoLayout;
    this.textEmail = textEmail;
    this.textPassword = textPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here supplies layout parameters only; addView below runs just when attachToParent is
    // true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.act_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, which sort by name with the capitalised one
      // first. If PrivacyPoliciesTv is missing, the break fires at once and none of the other
      // twelve ids is checked.
      id = R.id.PrivacyPoliciesTv;
      TextView PrivacyPoliciesTv = ViewBindings.findChildViewById(rootView, id);
      if (PrivacyPoliciesTv == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTv;
      TextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTv == null) {
        break missingId;
      }

      id = R.id.formLayout;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.inputLayoutEmail;
      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.inputLayoutPassword;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      // The view with this id must be an AppCompatButton at runtime; any other class fails the
      // inferred cast on this assignment with ClassCastException.
      AppCompatButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginHelpTv;
      TextView loginHelpTv = ViewBindings.findChildViewById(rootView, id);
      if (loginHelpTv == null) {
        break missingId;
      }

      id = R.id.loginLanguageTv;
      TextView loginLanguageTv = ViewBindings.findChildViewById(rootView, id);
      if (loginLanguageTv == null) {
        break missingId;
      }

      id = R.id.loginLogo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.loginVersionTv;
      TextView loginVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (loginVersionTv == null) {
        break missingId;
      }

      id = R.id.logoLayout;
      LinearLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.textEmail;
      TextInputEditText textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textPassword;
      TextInputEditText textPassword = ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups succeed, so a wrong root type shows
      // up as ClassCastException, not as a missing-id error.
      return new ActLoginBinding((LinearLayout) rootView, PrivacyPoliciesTv, forgotPasswordTv,
          formLayout, inputLayoutEmail, inputLayoutPassword, loginBtn, loginHelpTv,
          loginLanguageTv, loginLogo, loginVersionTv, logoLayout, textEmail, textPassword);
    }
    // Reached only through a break; id still holds the failed lookup's value, which becomes a
    // package:id/entry name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
