/*
 * Binds the layout_registros_tittle layout: a LinearLayout root with six TextViews under the
 * ac_registros_txv_ prefix (fecha, filtro, imei, no_registros, proyecto, usuario) and the
 * ImageButton btn_brinsa_report. Both inflate overloads end in bind, which resolves the seven
 * children one by one and constructs the binding only once all are present. Lookup stops at the
 * first absent ID, so later views are never searched and the thrown NullPointerException names
 * just that one ID.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

/**
 * Each public field is final and set once in the private constructor, so a binding keeps referring
 * to the views found when bind ran.
 */
public final class LayoutRegistrosTittleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acRegistrosTxvFecha;

  @NonNull
  public final TextView acRegistrosTxvFiltro;

  @NonNull
  public final TextView acRegistrosTxvImei;

  @NonNull
  public final TextView acRegistrosTxvNoRegistros;

  @NonNull
  public final TextView acRegistrosTxvProyecto;

  @NonNull
  public final TextView acRegistrosTxvUsuario;

  /**
   * The only child that is not a TextView; its ID is checked last in bind.
   */
  @NonNull
  public final ImageButton btnBrinsaReport;

  private LayoutRegistrosTittleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acRegistrosTxvFecha, @NonNull TextView acRegistrosTxvFiltro,
      @NonNull TextView acRegistrosTxvImei, @NonNull TextView acRegistrosTxvNoRegistros,
      @NonNull TextView acRegistrosTxvProyecto, @NonNull TextView acRegistrosTxvUsuario,
      @NonNull ImageButton btnBrinsaReport) {
    this.rootView = rootView;
    this.acRegistrosTxvFecha = acRegistrosTxvFecha;
    this.acRegistrosTxvFiltro = acRegistrosTxvFiltro;
    this.acRegistrosTxvImei = acRegistrosTxvImei;
    this.acRegistrosTxvNoRegistros = acRegistrosTxvNoRegistros;
    this.acRegistrosTxvProyecto = acRegistrosTxvProyecto;
    this.acRegistrosTxvUsuario = acRegistrosTxvUsuario;
    this.btnBrinsaReport = btnBrinsaReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegistrosTittleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegistrosTittleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true adds the view below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_registros_tittle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegistrosTittleBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it is the ID of the view just found
      // missing; e.g. when fecha and filtro exist but imei does not, the error names
      // ac_registros_txv_imei.
      id = R.id.ac_registros_txv_fecha;
      TextView acRegistrosTxvFecha = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvFecha == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_filtro;
      TextView acRegistrosTxvFiltro = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvFiltro == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_imei;
      TextView acRegistrosTxvImei = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvImei == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_no_registros;
      TextView acRegistrosTxvNoRegistros = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvNoRegistros == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_proyecto;
      TextView acRegistrosTxvProyecto = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvProyecto == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_usuario;
      TextView acRegistrosTxvUsuario = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvUsuario == null) {
        break missingId;
      }

      id = R.id.btn_brinsa_report;
      // The ImageButton type comes from the variable, so a view of another class under this ID
      // throws ClassCastException instead of reaching the null check.
      ImageButton btnBrinsaReport = ViewBindings.findChildViewById(rootView, id);
      if (btnBrinsaReport == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only here, after all seven lookups succeed.
      return new LayoutRegistrosTittleBinding((LinearLayout) rootView, acRegistrosTxvFecha,
          acRegistrosTxvFiltro, acRegistrosTxvImei, acRegistrosTxvNoRegistros,
          acRegistrosTxvProyecto, acRegistrosTxvUsuario, btnBrinsaReport);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
