/*
 * Binds the layout_tracking_tittle layout: a LinearLayout root holding the TextView
 * tracking_tittle. Both inflate overloads end in bind, which throws a NullPointerException naming
 * tracking_tittle if that child is absent, and otherwise wraps the root and the child.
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

public final class LayoutTrackingTittleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trackingTittle;

  private LayoutTrackingTittleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView trackingTittle) {
    this.rootView = rootView;
    this.trackingTittle = trackingTittle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrackingTittleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrackingTittleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true adds the view below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_tracking_tittle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackingTittleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // Assigned before the lookup so the failure path below can turn it into a resource name.
      id = R.id.tracking_tittle;
      TextView trackingTittle = ViewBindings.findChildViewById(rootView, id);
      if (trackingTittle == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a missing child is reported before a
      // wrong root type.
      return new LayoutTrackingTittleBinding((LinearLayout) rootView, trackingTittle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
