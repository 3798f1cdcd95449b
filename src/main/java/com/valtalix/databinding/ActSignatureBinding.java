/*
 * Binds the act_signature layout, whose LinearLayout root holds a GridView, a nested LinearLayout
 * and a title TextView. The three children are looked up in alphabetical field order, whether
 * through either inflate overload or a direct bind call. The root is then cast and reused as
 * linearLayout1, and the private constructor receives everything at once. A missing child aborts
 * the bind with a NullPointerException that names its resource ID.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView acFirmaGvMenu;

  @NonNull
  public final LinearLayout acFirmaLlFirma;

  @NonNull
  public final TextView acFirmaTxvTitulo;

  /**
   * Same object as rootView and as the result of getRoot.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  private ActSignatureBinding(@NonNull LinearLayout rootView, @NonNull GridView acFirmaGvMenu,
      @NonNull LinearLayout acFirmaLlFirma, @NonNull TextView acFirmaTxvTitulo,
      @NonNull LinearLayout linearLayout1) {
    this.rootView = rootView;
    this.acFirmaGvMenu = acFirmaGvMenu;
    this.acFirmaLlFirma = acFirmaLlFirma;
    this.acFirmaTxvTitulo = acFirmaTxvTitulo;
    this.linearLayout1 = linearLayout1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_signature, parent, false);
    // When attachToParent is true, parent must be non-null. The one-argument inflate passes null
    // with false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSignatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // On a null result the ID is recorded and control jumps past the constructor to the
      // exception code. For example, if only ac_firma_txv_titulo is absent, the first two lookups
      // succeed and the third records it.
      GridView acFirmaGvMenu = ViewBindings.findChildViewById(rootView, R.id.ac_firma_gv_menu);
      if (acFirmaGvMenu == null) {
        id = R.id.ac_firma_gv_menu;
        break missingId;
      }

      LinearLayout acFirmaLlFirma = ViewBindings.findChildViewById(rootView, R.id.ac_firma_ll_firma);
      if (acFirmaLlFirma == null) {
        id = R.id.ac_firma_ll_firma;
        break missingId;
      }

      TextView acFirmaTxvTitulo = ViewBindings.findChildViewById(rootView, R.id.ac_firma_txv_titulo);
      if (acFirmaTxvTitulo == null) {
        id = R.id.ac_firma_txv_titulo;
        break missingId;
      }

      // Unlike the looked-up fields, this one comes from the root, so it cannot cause the
      // missing-view exception; the cast fails only for a non-LinearLayout root.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      return new ActSignatureBinding((LinearLayout) rootView, acFirmaGvMenu, acFirmaLlFirma,
          acFirmaTxvTitulo, linearLayout1);
    }
    // The name lookup runs only on the failure path, so a successful bind never touches the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
