/*
 * Holds typed references to the fragment_list_dashboard layout: a ConstraintLayout, a
 * LinearLayout, an image view and two text views, all found by id under a RelativeLayout root. The
 * root is also exposed as RLDashboardList. The inflate overloads inflate the layout and pass it to
 * bind. bind checks the children in field order, with the root alias taken in the middle, and
 * throws NullPointerException naming the first missing id. Once built, the fields are fixed and
 * never null.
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

public final class FragmentListDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout CLDashboardList;

  @NonNull
  public final LinearLayout LLDescriptionDashboard;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final RelativeLayout RLDashboardList;

  @NonNull
  public final ImageView imageViewDashboard;

  @NonNull
  public final TextView txvDescriptionDashboard;

  @NonNull
  public final TextView txvNameDashboard;

  /**
   * Private, so every instance passes through bind and its checks first.
   */
  private FragmentListDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout CLDashboardList,
      @NonNull LinearLayout LLDescriptionDashboard,
      @NonNull RelativeLayout RLDashboardList, @NonNull ImageView imageViewDashboard,
      @NonNull TextView txvDescriptionDashboard, @NonNull TextView txvNameDashboard) {
    this.rootView = rootView;
    this.CLDashboardList = CLDashboardList;
    this.LLDescriptionDashboard = LLDescriptionDashboard;
    this.RLDashboardList = RLDashboardList;
    this.imageViewDashboard = imageViewDashboard;
    this.txvDescriptionDashboard = txvDescriptionDashboard;
    this.txvNameDashboard = txvNameDashboard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies the root's layout params. Attaching happens only through
    // addView when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_list_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListDashboardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Lookups stop at the first missing view. For example, a layout lacking imageViewDashboard
    // passes the first two lookups and the root cast, then breaks with id set to
    // R.id.imageViewDashboard.
    missingId: {
      id = R.id.CL_dashboardList;
      ConstraintLayout CLDashboardList = ViewBindings.findChildViewById(rootView, id);
      if (CLDashboardList == null) {
        break missingId;
      }

      id = R.id.LL_description_dashboard;
      LinearLayout LLDescriptionDashboard = ViewBindings.findChildViewById(rootView, id);
      if (LLDescriptionDashboard == null) {
        break missingId;
      }

      // The root is cast only after the first two lookups. So a root that is not a RelativeLayout
      // but lacks CL_dashboardList reports the missing view instead of a ClassCastException.
      RelativeLayout RLDashboardList = (RelativeLayout) rootView;

      id = R.id.imageViewDashboard;
      ImageView imageViewDashboard = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDashboard == null) {
        break missingId;
      }

      id = R.id.txv_description_dashboard;
      TextView txvDescriptionDashboard = ViewBindings.findChildViewById(rootView, id);
      if (txvDescriptionDashboard == null) {
        break missingId;
      }

      id = R.id.txv_name_dashboard;
      TextView txvNameDashboard = ViewBindings.findChildViewById(rootView, id);
      if (txvNameDashboard == null) {
        break missingId;
      }

      // The root is passed both as rootView and as RLDashboardList, so the two refer to one view.
      return new FragmentListDashboardBinding((RelativeLayout) rootView, CLDashboardList,
          LLDescriptionDashboard, RLDashboardList, imageViewDashboard, txvDescriptionDashboard,
          txvNameDashboard);
    }
    // Reached only by a break from one of the five lookups; the root alias itself never causes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
