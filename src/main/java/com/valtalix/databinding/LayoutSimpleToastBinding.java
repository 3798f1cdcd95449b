/*
 * Binds the layout_simple_toast layout: a LinearLayout root, exposed both as the root and as
 * toastLayout, that holds the TextView tv_ad. Both inflate overloads end in bind, where tv_ad is
 * the only child that must be found.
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

public final class LayoutSimpleToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout toastLayout;

  @NonNull
  public final TextView tvAd;

  private LayoutSimpleToastBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout toastLayout, @NonNull TextView tvAd) {
    this.rootView = rootView;
    this.toastLayout = toastLayout;
    this.tvAd = tvAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; attachToParent true attaches below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_simple_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleToastBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // The cast comes before the lookup and outside any ID check, so a root that is not a
      // LinearLayout throws ClassCastException before tv_ad is searched.
      LinearLayout toastLayout = (LinearLayout) rootView;

      // Only this lookup can break out, so the error message can only name tv_ad.
      id = R.id.tv_ad;
      TextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      return new LayoutSimpleToastBinding((LinearLayout) rootView, toastLayout, tvAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
