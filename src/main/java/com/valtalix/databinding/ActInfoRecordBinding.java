/*
 * Holds typed handles to the eleven view fields of the act_info_record layout, whose root is a
 * LinearLayout, so screen code can reach them without its own lookups. inflate creates the tree
 * and passes it to bind. bind resolves ten children by id in a fixed order and builds the instance
 * only when every one is present. Any absent child ends binding with a NullPointerException naming
 * it, so a layout edit that drops or renames one of these ids fails at bind time rather than at
 * first use of the view.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActInfoRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, the same object held in rootView, not to a child found by id.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final TextView acInfoRegistroTxvEstadoDato;

  @NonNull
  public final GridView infoRecordMenuGv;

  @NonNull
  public final TextView lastModifiedRecordInfo;

  @NonNull
  public final ListView pagesList;

  @NonNull
  public final TextView projectName;

  @NonNull
  public final TextView proyectoPendientes;

  @NonNull
  public final TextView recordCodeInfo;

  @NonNull
  public final TextView recordField;

  @NonNull
  public final TextView recordFieldInfo;

  @NonNull
  public final Spinner recordStateSpinner;

  private ActInfoRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull TextView acInfoRegistroTxvEstadoDato,
      @NonNull GridView infoRecordMenuGv, @NonNull TextView lastModifiedRecordInfo,
      @NonNull ListView pagesList, @NonNull TextView projectName,
      @NonNull TextView proyectoPendientes, @NonNull TextView recordCodeInfo,
      @NonNull TextView recordField, @NonNull TextView recordFieldInfo,
      @NonNull Spinner recordStateSpinner) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.acInfoRegistroTxvEstadoDato = acInfoRegistroTxvEstadoDato;
    this.infoRecordMenuGv = infoRecordMenuGv;
    this.lastModifiedRecordInfo = lastModifiedRecordInfo;
    this.pagesList = pagesList;
    this.projectName = projectName;
    this.proyectoPendientes = proyectoPendientes;
    this.recordCodeInfo = recordCodeInfo;
    this.recordField = recordField;
    this.recordFieldInfo = recordFieldInfo;
    this.recordStateSpinner = recordStateSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActInfoRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActInfoRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters; attaching is manual and, when requested, needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.act_info_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActInfoRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before a single id is checked.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      // The lookup goes by this id constant, which keeps the layout's underscore name, while the
      // field carries the camel-case form. Lookups stop at the first null: if recordField and
      // recordStateSpinner are both missing, only recordField is reported.
      id = R.id.ac_info_registro_txv_estado_dato;
      TextView acInfoRegistroTxvEstadoDato = ViewBindings.findChildViewById(rootView, id);
      if (acInfoRegistroTxvEstadoDato == null) {
        break missingId;
      }

      id = R.id.infoRecordMenuGv;
      GridView infoRecordMenuGv = ViewBindings.findChildViewById(rootView, id);
      if (infoRecordMenuGv == null) {
        break missingId;
      }

      id = R.id.lastModifiedRecordInfo;
      TextView lastModifiedRecordInfo = ViewBindings.findChildViewById(rootView, id);
      if (lastModifiedRecordInfo == null) {
        break missingId;
      }

      id = R.id.pagesList;
      ListView pagesList = ViewBindings.findChildViewById(rootView, id);
      if (pagesList == null) {
        break missingId;
      }

      id = R.id.projectName;
      TextView projectName = ViewBindings.findChildViewById(rootView, id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.proyecto_pendientes;
      TextView proyectoPendientes = ViewBindings.findChildViewById(rootView, id);
      if (proyectoPendientes == null) {
        break missingId;
      }

      id = R.id.recordCodeInfo;
      TextView recordCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (recordCodeInfo == null) {
        break missingId;
      }

      id = R.id.recordField;
      TextView recordField = ViewBindings.findChildViewById(rootView, id);
      if (recordField == null) {
        break missingId;
      }

      id = R.id.recordFieldInfo;
      TextView recordFieldInfo = ViewBindings.findChildViewById(rootView, id);
      if (recordFieldInfo == null) {
        break missingId;
      }

      id = R.id.recordStateSpinner;
      // A view with this id that is not a Spinner fails the inferred cast on this assignment with
      // ClassCastException instead of reaching the null check.
      Spinner recordStateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (recordStateSpinner == null) {
        break missingId;
      }

      return new ActInfoRecordBinding((LinearLayout) rootView, LinearLayout1,
          acInfoRegistroTxvEstadoDato, infoRecordMenuGv, lastModifiedRecordInfo, pagesList,
          projectName, proyectoPendientes, recordCodeInfo, recordField, recordFieldInfo,
          recordStateSpinner);
    }
    // getResourceName gives the package:type/entry form, so the message ends with that name. An id
    // the resources do not know would make this call throw its own exception instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
