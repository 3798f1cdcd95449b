/*
 * Ties the dialog_filter layout to twelve views: an AutoCompleteTextView, two EditTexts with two
 * TextViews, two ItemFecha and two ItemHora widgets, an ItemSeleccionMultiple, a ScrollView and a
 * LinearLayout named content. inflate builds the tree and passes its root to bind, which finds
 * every view by id and fails on the first one that is absent. All fields are final and set once in
 * the private constructor, so a binding refers to exactly one tree.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;
import com.valtalix.views.items.ItemFecha;
import com.valtalix.views.items.ItemHora;
import com.valtalix.views.items.ItemSeleccionMultiple;

public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is looked up under the id ScrollView1, while the other ids use underscores, such as
   * ac_filtro_edt_valor1. If a layout id is renamed, the matching R.id name in bind must change
   * too.
   */
  @NonNull
  public final ScrollView ScrollView1;

  @NonNull
  public final AutoCompleteTextView acFiltroEdtAutocomplete1;

  @NonNull
  public final EditText acFiltroEdtValor1;

  @NonNull
  public final EditText acFiltroEdtValor2;

  /**
   * The custom types ItemFecha, ItemHora and ItemSeleccionMultiple are bound like plain widgets.
   * findChildViewById returns a value typed by the declared local, so a layout view of another
   * class under these ids fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final ItemFecha acFiltroFecha1;

  @NonNull
  public final ItemFecha acFiltroFecha2;

  @NonNull
  public final ItemHora acFiltroHora1;

  @NonNull
  public final ItemHora acFiltroHora2;

  @NonNull
  public final ItemSeleccionMultiple acFiltroSelMultiple;

  @NonNull
  public final TextView acFiltroTxvValor1;

  @NonNull
  public final TextView acFiltroTxvValor2;

  /**
   * This is a second LinearLayout, distinct from the root, found under the id content.
   */
  @NonNull
  public final LinearLayout content;

  /**
   * Parameter order must match the argument order in bind. The pairs of ItemFecha, ItemHora,
   * EditText and TextView parameters share types, so swapping the two members of a pair would
   * still compile.
   */
  private DialogFilterBinding(@NonNull LinearLayout rootView, @NonNull ScrollView ScrollView1,
      @NonNull AutoCompleteTextView acFiltroEdtAutocomplete1,
      @NonNull EditText acFiltroEdtValor1, @NonNull EditText acFiltroEdtValor2,
      @NonNull ItemFecha acFiltroFecha1, @NonNull ItemFecha acFiltroFecha2,
      @NonNull ItemHora acFiltroHora1, @NonNull ItemHora acFiltroHora2,
      @NonNull ItemSeleccionMultiple acFiltroSelMultiple, @NonNull TextView acFiltroTxvValor1,
      @NonNull TextView acFiltroTxvValor2, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.ScrollView1 = ScrollView1;
    this.acFiltroEdtAutocomplete1 = acFiltroEdtAutocomplete1;
    this.acFiltroEdtValor1 = acFiltroEdtValor1;
    this.acFiltroEdtValor2 = acFiltroEdtValor2;
    this.acFiltroFecha1 = acFiltroFecha1;
    this.acFiltroFecha2 = acFiltroFecha2;
    this.acFiltroHora1 = acFiltroHora1;
    this.acFiltroHora2 = acFiltroHora2;
    this.acFiltroSelMultiple = acFiltroSelMultiple;
    this.acFiltroTxvValor1 = acFiltroTxvValor1;
    this.acFiltroTxvValor2 = acFiltroTxvValor2;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation, not by the inflater. parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    int id;
    // The twelve lookups run in field order, and id holds the id being tried. Breaking out
    // therefore names the first missing view. For example, if both hour widgets are absent, only
    // ac_filtro_hora1 appears in the message.
    missingId: {
      id = R.id.ScrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_edt_autocomplete1;
      AutoCompleteTextView acFiltroEdtAutocomplete1 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroEdtAutocomplete1 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_edt_valor1;
      EditText acFiltroEdtValor1 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroEdtValor1 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_edt_valor2;
      EditText acFiltroEdtValor2 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroEdtValor2 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_fecha1;
      ItemFecha acFiltroFecha1 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroFecha1 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_fecha2;
      ItemFecha acFiltroFecha2 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroFecha2 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_hora1;
      ItemHora acFiltroHora1 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroHora1 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_hora2;
      ItemHora acFiltroHora2 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroHora2 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_sel_multiple;
      ItemSeleccionMultiple acFiltroSelMultiple = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroSelMultiple == null) {
        break missingId;
      }

      id = R.id.ac_filtro_txv_valor1;
      TextView acFiltroTxvValor1 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroTxvValor1 == null) {
        break missingId;
      }

      id = R.id.ac_filtro_txv_valor2;
      TextView acFiltroTxvValor2 = ViewBindings.findChildViewById(rootView, id);
      if (acFiltroTxvValor2 == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // This is reached only when all twelve lookups succeed. The cast to LinearLayout throws
      // ClassCastException for any other root type.
      return new DialogFilterBinding((LinearLayout) rootView, scrollView1,
          acFiltroEdtAutocomplete1, acFiltroEdtValor1, acFiltroEdtValor2, acFiltroFecha1,
          acFiltroFecha2, acFiltroHora1, acFiltroHora2, acFiltroSelMultiple, acFiltroTxvValor1,
          acFiltroTxvValor2, content);
    }
    // Builds the message from the resource name of the failing id, in the form
    // package:id/ac_filtro_hora1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
