/*
 * Inflates or wraps the item_list_records_location layout and holds typed references to two nested
 * LinearLayouts and three TextViews. Unlike sibling bindings, the root is exposed only through
 * getRoot, not as a separate field. Both inflate overloads pass the new tree to bind, which
 * resolves the five ids under the root in order. bind throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemListRecordsLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found under the root by id, separate from the root itself.
   */
  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final TextView itemEstado;

  @NonNull
  public final TextView itemIdRegistro;

  @NonNull
  public final TextView itemNombre;

  @NonNull
  public final LinearLayout recEstado;

  /**
   * Private, so every instance comes from bind with all five views non-null.
   */
  private ItemListRecordsLocationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout imgContainer, @NonNull TextView itemEstado,
      @NonNull TextView itemIdRegistro, @NonNull TextView itemNombre,
      @NonNull LinearLayout recEstado) {
    this.rootView = rootView;
    this.imgContainer = imgContainer;
    this.itemEstado = itemEstado;
    this.itemIdRegistro = itemIdRegistro;
    this.itemNombre = itemNombre;
    this.recEstado = recEstado;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListRecordsLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListRecordsLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, and attaching is left to the addView call below.
    // That call throws if attachToParent is true and the parent is null.
    View root = inflater.inflate(R.layout.item_list_records_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListRecordsLocationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Every view, including both LinearLayouts, is searched for under the root. The root itself is
    // not matched by these ids.
    missingId: {
      id = R.id.img_container;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.item_estado;
      TextView itemEstado = ViewBindings.findChildViewById(rootView, id);
      if (itemEstado == null) {
        break missingId;
      }

      id = R.id.item_id_registro;
      TextView itemIdRegistro = ViewBindings.findChildViewById(rootView, id);
      if (itemIdRegistro == null) {
        break missingId;
      }

      id = R.id.item_nombre;
      TextView itemNombre = ViewBindings.findChildViewById(rootView, id);
      if (itemNombre == null) {
        break missingId;
      }

      // The final lookup, so reaching the constructor means all five ids were found.
      id = R.id.rec_estado;
      LinearLayout recEstado = ViewBindings.findChildViewById(rootView, id);
      if (recEstado == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root that is not a LinearLayout throws
      // ClassCastException after every lookup succeeds.
      return new ItemListRecordsLocationBinding((LinearLayout) rootView, imgContainer, itemEstado,
          itemIdRegistro, itemNombre, recEstado);
    }
    // id still holds the lookup that triggered the break, and getResourceName turns it into the
    // name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
