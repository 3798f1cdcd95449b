/*
 * Holds typed references to the fragment_list_document layout: a ConstraintLayout, a LinearLayout,
 * an image view and two text views, all found by id under a RelativeLayout root. The root is also
 * exposed as RLDocuments. Both inflate overloads lead to bind, which resolves the children one by
 * one. It builds an instance only when all five are found and otherwise throws
 * NullPointerException naming the first missing id.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class FragmentListDocumentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout CLDocuments;

  @NonNull
  public final LinearLayout LLDescriptionDocuments;

  /**
   * Refers to the same view that getRoot returns; it is taken from the root, not found by id.
   */
  @NonNull
  public final RelativeLayout RLDocuments;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView txvDescriptionDocuments;

  @NonNull
  public final TextView txvNameDocuments;

  /**
   * Private, so callers obtain instances only from bind or inflate, never with unchecked views.
   */
  private FragmentListDocumentBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout CLDocuments, @NonNull LinearLayout LLDescriptionDocuments,
      @NonNull RelativeLayout RLDocuments, @NonNull ImageView imageView3,
      @NonNull TextView txvDescriptionDocuments, @NonNull TextView txvNameDocuments) {
    this.rootView = rootView;
    this.CLDocuments = CLDocuments;
    this.LLDescriptionDocuments = LLDescriptionDocuments;
    this.RLDocuments = RLDocuments;
    this.imageView3 = imageView3;
    this.txvDescriptionDocuments = txvDescriptionDocuments;
    this.txvNameDocuments = txvNameDocuments;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that inflate returns the layout's own root. When requested,
    // the parent gets it through addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_list_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListDocumentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break carries the current id to the throw below. If txv_name_documents alone is missing,
    // the four earlier checks pass and the message names that last view.
    missingId: {
      id = R.id.CL_documents;
      ConstraintLayout CLDocuments = ViewBindings.findChildViewById(rootView, id);
      if (CLDocuments == null) {
        break missingId;
      }

      id = R.id.LL_description_documents;
      LinearLayout LLDescriptionDocuments = ViewBindings.findChildViewById(rootView, id);
      if (LLDescriptionDocuments == null) {
        break missingId;
      }

      // The cast sits between lookups: a wrong root type throws ClassCastException here, unless
      // CL_documents or LL_description_documents was already missing.
      RelativeLayout RLDocuments = (RelativeLayout) rootView;

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.txv_description_documents;
      TextView txvDescriptionDocuments = ViewBindings.findChildViewById(rootView, id);
      if (txvDescriptionDocuments == null) {
        break missingId;
      }

      id = R.id.txv_name_documents;
      TextView txvNameDocuments = ViewBindings.findChildViewById(rootView, id);
      if (txvNameDocuments == null) {
        break missingId;
      }

      // The root is given twice, as rootView and as RLDocuments, so both fields point at one
      // RelativeLayout.
      return new FragmentListDocumentBinding((RelativeLayout) rootView, CLDocuments,
          LLDescriptionDocuments, RLDocuments, imageView3, txvDescriptionDocuments,
          txvNameDocuments);
    }
    // getResourceName maps the failing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
