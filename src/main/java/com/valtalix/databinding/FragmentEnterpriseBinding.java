/*
 * Holds a typed reference to the RecyclerView of the fragment_enterprise layout, together with the
 * LinearLayout root it sits under. The inflate overloads inflate the layout and pass it to bind.
 * bind looks up the single child by id and either builds the instance or throws
 * NullPointerException naming rv_Enterprise.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class FragmentEnterpriseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvEnterprise;

  private FragmentEnterpriseBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvEnterprise) {
    this.rootView = rootView;
    this.rvEnterprise = rvEnterprise;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root comes back detached, for a caller that adds it later or
    // uses it as-is.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root, while attaching is done only by
    // the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_enterprise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // This is the only check, so a missing RecyclerView is the one way bind can throw
      // NullPointerException.
      id = R.id.rv_Enterprise;
      RecyclerView rvEnterprise = ViewBindings.findChildViewById(rootView, id);
      if (rvEnterprise == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after the lookup, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentEnterpriseBinding((LinearLayout) rootView, rvEnterprise);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
