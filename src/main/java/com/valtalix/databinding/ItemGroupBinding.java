/*
 * Binds the item_group layout, a LinearLayout holding a separator, a content LinearLayout and
 * comment and title TextViews, into final typed fields. inflate builds the tree and passes it to
 * bind. bind looks up each child by id in a fixed order and either builds the binding or throws
 * with the first missing id's resource name. grupoLlContenido is a child container, distinct from
 * the root.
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

public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View groupSeparator;

  @NonNull
  public final LinearLayout grupoLlContenido;

  @NonNull
  public final TextView grupoTxvComment;

  @NonNull
  public final TextView grupoTxvTitulo;

  private ItemGroupBinding(@NonNull LinearLayout rootView, @NonNull View groupSeparator,
      @NonNull LinearLayout grupoLlContenido, @NonNull TextView grupoTxvComment,
      @NonNull TextView grupoTxvTitulo) {
    this.rootView = rootView;
    this.groupSeparator = groupSeparator;
    this.grupoLlContenido = grupoLlContenido;
    this.grupoTxvComment = grupoTxvComment;
    this.grupoTxvTitulo = grupoTxvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; the addView below does the attaching and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // A missing view leaves its id in id and breaks out to the error below.
    int id;
    missingId: {
      id = R.id.group_separator;
      // The separator is typed as plain View, so any widget with this id satisfies the lookup.
      View groupSeparator = ViewBindings.findChildViewById(rootView, id);
      if (groupSeparator == null) {
        break missingId;
      }

      id = R.id.grupo_ll_contenido;
      // The content container is looked up as a child; it is a different view from the root
      // LinearLayout returned by getRoot.
      LinearLayout grupoLlContenido = ViewBindings.findChildViewById(rootView, id);
      if (grupoLlContenido == null) {
        break missingId;
      }

      id = R.id.grupo_txv_comment;
      TextView grupoTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (grupoTxvComment == null) {
        break missingId;
      }

      id = R.id.grupo_txv_titulo;
      TextView grupoTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (grupoTxvTitulo == null) {
        break missingId;
      }

      return new ItemGroupBinding((LinearLayout) rootView, groupSeparator, grupoLlContenido,
          grupoTxvComment, grupoTxvTitulo);
    }
    // The id assigned just before the failing lookup is the one reported; for example, a missing
    // grupo_txv_comment leaves that id here even if grupo_txv_titulo is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
