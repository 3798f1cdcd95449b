/*
 * Wraps the item_material layout so callers get typed references to its two edit fields, one
 * spinner and four text views instead of searching by id. Both inflate overloads end in bind,
 * which looks each required view up below the root and builds the binding only when all seven are
 * found. Otherwise it throws with the name of the first absent id. The root must be a LinearLayout
 * because bind casts it, and no field changes after construction.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemMaterialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText materialEdtHecho;

  @NonNull
  public final EditText materialEdtPlan;

  @NonNull
  public final Spinner materialSpnIncidencia;

  @NonNull
  public final TextView materialTxvHecho;

  @NonNull
  public final TextView materialTxvIncidencia;

  @NonNull
  public final TextView materialTxvPlan;

  @NonNull
  public final TextView materialTxvTitulo;

  /**
   * Private so that bind is the only way in, which guarantees every field holds a view already
   * found under the root.
   */
  private ItemMaterialBinding(@NonNull LinearLayout rootView, @NonNull EditText materialEdtHecho,
      @NonNull EditText materialEdtPlan, @NonNull Spinner materialSpnIncidencia,
      @NonNull TextView materialTxvHecho, @NonNull TextView materialTxvIncidencia,
      @NonNull TextView materialTxvPlan, @NonNull TextView materialTxvTitulo) {
    this.rootView = rootView;
    this.materialEdtHecho = materialEdtHecho;
    this.materialEdtPlan = materialEdtPlan;
    this.materialSpnIncidencia = materialSpnIncidencia;
    this.materialTxvHecho = materialTxvHecho;
    this.materialTxvIncidencia = materialTxvIncidencia;
    this.materialTxvPlan = materialTxvPlan;
    this.materialTxvTitulo = materialTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes resolve against it, but attach stays
    // false and is done below only when asked. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first and breaks out on null, so the code after the block runs only for
    // a missing view. For example, if only the spinner is absent, id equals
    // R.id.material_spn_incidencia at the break.
    missingId: {
      id = R.id.material_edt_hecho;
      EditText materialEdtHecho = ViewBindings.findChildViewById(rootView, id);
      if (materialEdtHecho == null) {
        break missingId;
      }

      id = R.id.material_edt_plan;
      EditText materialEdtPlan = ViewBindings.findChildViewById(rootView, id);
      if (materialEdtPlan == null) {
        break missingId;
      }

      id = R.id.material_spn_incidencia;
      Spinner materialSpnIncidencia = ViewBindings.findChildViewById(rootView, id);
      if (materialSpnIncidencia == null) {
        break missingId;
      }

      id = R.id.material_txv_hecho;
      TextView materialTxvHecho = ViewBindings.findChildViewById(rootView, id);
      if (materialTxvHecho == null) {
        break missingId;
      }

      id = R.id.material_txv_incidencia;
      TextView materialTxvIncidencia = ViewBindings.findChildViewById(rootView, id);
      if (materialTxvIncidencia == null) {
        break missingId;
      }

      id = R.id.material_txv_plan;
      TextView materialTxvPlan = ViewBindings.findChildViewById(rootView, id);
      if (materialTxvPlan == null) {
        break missingId;
      }

      id = R.id.material_txv_titulo;
      TextView materialTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (materialTxvTitulo == null) {
        break missingId;
      }

      // Reaching here means all seven lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemMaterialBinding((LinearLayout) rootView, materialEdtHecho, materialEdtPlan,
          materialSpnIncidencia, materialTxvHecho, materialTxvIncidencia, materialTxvPlan,
          materialTxvTitulo);
    }
    // Turns the numeric id into its resource name, so the message ends in
    // id/material_spn_incidencia in the example above. Only the first missing view is reported,
    // even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
