/*
 * Binds the act_project layout, whose root LinearLayout also serves as the LinearLayout1 field. It
 * gathers a GridView, a TreeViewList, three TextViews and an ImageButton from below that root. The
 * two inflate methods create the tree and pass it to bind, the one place that validates the
 * children and calls the private constructor. A missing child makes bind throw a
 * NullPointerException carrying that child's resource name instead of returning a binding with
 * null fields.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

import pl.polidea.treeview.TreeViewList;

public final class ActProjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final GridView acProyectoGvMenu;

  /**
   * Typed as the TreeViewList class from the tree view library, so the view with this id must be
   * that class or a subclass, or the assignment of the lookup result throws ClassCastException.
   */
  @NonNull
  public final TreeViewList acProyectoTvProyectos;

  @NonNull
  public final TextView enterpriseNameTv;

  @NonNull
  public final ImageButton optionIb;

  @NonNull
  public final TextView pendingRecordsTv;

  @NonNull
  public final TextView txvTitulo;

  private ActProjectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull GridView acProyectoGvMenu, @NonNull TreeViewList acProyectoTvProyectos,
      @NonNull TextView enterpriseNameTv, @NonNull ImageButton optionIb,
      @NonNull TextView pendingRecordsTv, @NonNull TextView txvTitulo) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.acProyectoGvMenu = acProyectoGvMenu;
    this.acProyectoTvProyectos = acProyectoTvProyectos;
    this.enterpriseNameTv = enterpriseNameTv;
    this.optionIb = optionIb;
    this.pendingRecordsTv = pendingRecordsTv;
    this.txvTitulo = txvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML have no container to build
    // layout params from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActProjectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // LinearLayout1 needs no lookup: the root carries that id, and findChildViewById would not
      // match the root itself.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.ac_proyecto_gv_menu;
      GridView acProyectoGvMenu = ViewBindings.findChildViewById(rootView, id);
      if (acProyectoGvMenu == null) {
        break missingId;
      }

      id = R.id.ac_proyecto_tv_proyectos;
      TreeViewList acProyectoTvProyectos = ViewBindings.findChildViewById(rootView, id);
      if (acProyectoTvProyectos == null) {
        break missingId;
      }

      id = R.id.enterpriseNameTv;
      TextView enterpriseNameTv = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseNameTv == null) {
        break missingId;
      }

      id = R.id.optionIb;
      ImageButton optionIb = ViewBindings.findChildViewById(rootView, id);
      if (optionIb == null) {
        break missingId;
      }

      id = R.id.pendingRecordsTv;
      TextView pendingRecordsTv = ViewBindings.findChildViewById(rootView, id);
      if (pendingRecordsTv == null) {
        break missingId;
      }

      id = R.id.txv_titulo;
      TextView txvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txvTitulo == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field, so rootView and LinearLayout1 end
      // up as one object.
      return new ActProjectBinding((LinearLayout) rootView, LinearLayout1, acProyectoGvMenu,
          acProyectoTvProyectos, enterpriseNameTv, optionIb, pendingRecordsTv, txvTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
