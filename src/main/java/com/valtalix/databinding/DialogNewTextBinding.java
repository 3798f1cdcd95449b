/*
 * Holds typed references to the views of the dialog_new_text layout: a button, two check boxes, a
 * text field, a seek bar, a spinner and two text views, all under a LinearLayout root. A caller
 * either inflates the layout through one of the inflate overloads, both of which end in bind, or
 * passes an existing view tree straight to bind. bind looks up each of the eight children by id
 * and builds an instance only when every one is found. As a result, the final public fields are
 * set once and are never null. getRoot hands the root back so the caller can attach or show the
 * whole tree.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class DialogNewTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dgBtnAceptar;

  @NonNull
  public final CheckBox dgChkItalic;

  @NonNull
  public final CheckBox dgCkBold;

  @NonNull
  public final EditText dgEdtTexto;

  @NonNull
  public final SeekBar dgSbTamano;

  @NonNull
  public final Spinner dgSpnTipo;

  @NonNull
  public final TextView dgTxvProgreso;

  @NonNull
  public final TextView dgTxvTexto;

  /**
   * Private, so instances come only from bind, after each view has been checked to be non-null.
   */
  private DialogNewTextBinding(@NonNull LinearLayout rootView, @NonNull Button dgBtnAceptar,
      @NonNull CheckBox dgChkItalic, @NonNull CheckBox dgCkBold, @NonNull EditText dgEdtTexto,
      @NonNull SeekBar dgSbTamano, @NonNull Spinner dgSpnTipo, @NonNull TextView dgTxvProgreso,
      @NonNull TextView dgTxvTexto) {
    this.rootView = rootView;
    this.dgBtnAceptar = dgBtnAceptar;
    this.dgChkItalic = dgChkItalic;
    this.dgCkBold = dgCkBold;
    this.dgEdtTexto = dgEdtTexto;
    this.dgSbTamano = dgSbTamano;
    this.dgSpnTipo = dgSpnTipo;
    this.dgTxvProgreso = dgTxvProgreso;
    this.dgTxvTexto = dgTxvTexto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the new tree detached, and its root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so the root can take
    // layout params from it. Attaching, if asked for, happens on the next lines, so a true flag
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_new_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewTextBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break leaves this block with id still holding the id that failed. For example, if
    // dg_edt_texto is absent, the first three lookups pass, id ends as R.id.dg_edt_texto, and the
    // message names that view.
    missingId: {
      id = R.id.dg_btn_aceptar;
      Button dgBtnAceptar = ViewBindings.findChildViewById(rootView, id);
      if (dgBtnAceptar == null) {
        break missingId;
      }

      id = R.id.dg_chk_italic;
      CheckBox dgChkItalic = ViewBindings.findChildViewById(rootView, id);
      if (dgChkItalic == null) {
        break missingId;
      }

      id = R.id.dg_ck_bold;
      CheckBox dgCkBold = ViewBindings.findChildViewById(rootView, id);
      if (dgCkBold == null) {
        break missingId;
      }

      id = R.id.dg_edt_texto;
      EditText dgEdtTexto = ViewBindings.findChildViewById(rootView, id);
      if (dgEdtTexto == null) {
        break missingId;
      }

      id = R.id.dg_sb_tamano;
      SeekBar dgSbTamano = ViewBindings.findChildViewById(rootView, id);
      if (dgSbTamano == null) {
        break missingId;
      }

      id = R.id.dg_spn_tipo;
      Spinner dgSpnTipo = ViewBindings.findChildViewById(rootView, id);
      if (dgSpnTipo == null) {
        break missingId;
      }

      id = R.id.dg_txv_progreso;
      TextView dgTxvProgreso = ViewBindings.findChildViewById(rootView, id);
      if (dgTxvProgreso == null) {
        break missingId;
      }

      id = R.id.dg_txv_texto;
      TextView dgTxvTexto = ViewBindings.findChildViewById(rootView, id);
      if (dgTxvTexto == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException if the view passed in is not a
      // LinearLayout, even when every child was found.
      return new DialogNewTextBinding((LinearLayout) rootView, dgBtnAceptar, dgChkItalic, dgCkBold,
          dgEdtTexto, dgSbTamano, dgSpnTipo, dgTxvProgreso, dgTxvTexto);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
