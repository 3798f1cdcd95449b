/*
 * Binds the act_regional_enterprise layout, whose root is a TabHost holding a tab strip, a content
 * frame, a GridView and two TextViews. The inflate overloads inflate the layout, add it to a
 * parent only on request, and delegate to bind. bind checks the children in alphabetical field
 * order and throws on the first missing one. The root is stored twice, once privately as rootView
 * and once in the public tabhost field.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActRegionalEnterpriseBinding implements ViewBinding {
  @NonNull
  private final TabHost rootView;

  @NonNull
  public final GridView acRegEmpGvMenu;

  @NonNull
  public final TextView acRegEmpTxvEmpresa;

  @NonNull
  public final TextView acRegEmpTxvRegion;

  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Refers to the same object as getRoot, so either can be used.
   */
  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  private ActRegionalEnterpriseBinding(@NonNull TabHost rootView,
      @NonNull GridView acRegEmpGvMenu, @NonNull TextView acRegEmpTxvEmpresa,
      @NonNull TextView acRegEmpTxvRegion, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.acRegEmpGvMenu = acRegEmpGvMenu;
    this.acRegEmpTxvEmpresa = acRegEmpTxvEmpresa;
    this.acRegEmpTxvRegion = acRegEmpTxvRegion;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public TabHost getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRegionalEnterpriseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRegionalEnterpriseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only provides layout parameters; attaching is done by the
    // addView call below when requested.
    View root = inflater.inflate(R.layout.act_regional_enterprise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRegionalEnterpriseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      GridView acRegEmpGvMenu = ViewBindings.findChildViewById(rootView, R.id.ac_reg_emp_gv_menu);
      if (acRegEmpGvMenu == null) {
        id = R.id.ac_reg_emp_gv_menu;
        break missingId;
      }

      TextView acRegEmpTxvEmpresa = ViewBindings.findChildViewById(rootView, R.id.ac_reg_emp_txv_empresa);
      if (acRegEmpTxvEmpresa == null) {
        id = R.id.ac_reg_emp_txv_empresa;
        break missingId;
      }

      TextView acRegEmpTxvRegion = ViewBindings.findChildViewById(rootView, R.id.ac_reg_emp_txv_region);
      if (acRegEmpTxvRegion == null) {
        id = R.id.ac_reg_emp_txv_region;
        break missingId;
      }

      // tabcontent and tabs use the framework IDs that TabHost.setup looks up for its content
      // frame and tab strip. A layout lacking either one fails here with their android-package
      // names, such as android:id/tabs.
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, android.R.id.tabcontent);
      if (tabcontent == null) {
        id = android.R.id.tabcontent;
        break missingId;
      }

      // Taken from the root rather than searched for, so it can never trigger the missing-view
      // exception. The cast throws ClassCastException if the root is not a TabHost.
      TabHost tabhost = (TabHost) rootView;

      TabWidget tabs = ViewBindings.findChildViewById(rootView, android.R.id.tabs);
      if (tabs == null) {
        id = android.R.id.tabs;
        break missingId;
      }

      // rootView and tabhost are the same object, so the constructor receives the root in two
      // parameter positions.
      return new ActRegionalEnterpriseBinding((TabHost) rootView, acRegEmpGvMenu, acRegEmpTxvEmpresa,
          acRegEmpTxvRegion, tabcontent, tabhost, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
