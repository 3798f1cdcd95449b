/*
 * Binds the counter_pending layout, a RelativeLayout root holding the count_pendientes TextView
 * and the imageView1 ImageView. inflate creates the tree and defers to bind, which fetches both
 * children in a fixed order. It throws on the first child that is absent, so countPendientes is
 * reported before imageView1 when both are missing.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class CounterPendingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countPendientes;

  @NonNull
  public final ImageView imageView1;

  private CounterPendingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView countPendientes, @NonNull ImageView imageView1) {
    this.rootView = rootView;
    this.countPendientes = countPendientes;
    this.imageView1 = imageView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CounterPendingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CounterPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. The false flag keeps the inflater from attaching,
    // so the attach below happens once and only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.counter_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CounterPendingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if count_pendientes is found but imageView1 is not, id was last set to imageView1's
    // id, so that name ends the exception message.
    missingId: {
      id = R.id.count_pendientes;
      TextView countPendientes = ViewBindings.findChildViewById(rootView, id);
      if (countPendientes == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // Both children are non-null here, which the @NonNull fields rely on; the root cast can
      // still throw ClassCastException.
      return new CounterPendingBinding((RelativeLayout) rootView, countPendientes, imageView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
