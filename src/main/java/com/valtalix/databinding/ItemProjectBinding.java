/*
 * Binds the item_project layout, which holds a count text, a counter image, a pending
 * RelativeLayout and a description text under a LinearLayout root. inflate produces the tree and
 * bind resolves the four children by id, returning a binding only when every one exists. The first
 * absent id ends the search and is thrown as a NullPointerException with its resource name.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemProjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final ImageView imageCounter;

  @NonNull
  public final RelativeLayout pendingLayout;

  @NonNull
  public final TextView projectDescription;

  /**
   * Only bind calls this, so each argument has already been checked for null.
   */
  private ItemProjectBinding(@NonNull LinearLayout rootView, @NonNull TextView countTv,
      @NonNull ImageView imageCounter, @NonNull RelativeLayout pendingLayout,
      @NonNull TextView projectDescription) {
    this.rootView = rootView;
    this.countTv = countTv;
    this.imageCounter = imageCounter;
    this.pendingLayout = pendingLayout;
    this.projectDescription = projectDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params while attach stays false. The separate addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProjectBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // countTv is checked first, so a layout lacking both countTv and projectDescription reports
      // countTv.
      id = R.id.countTv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.imageCounter;
      ImageView imageCounter = ViewBindings.findChildViewById(rootView, id);
      if (imageCounter == null) {
        break missingId;
      }

      id = R.id.pendingLayout;
      RelativeLayout pendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (pendingLayout == null) {
        break missingId;
      }

      id = R.id.projectDescription;
      TextView projectDescription = ViewBindings.findChildViewById(rootView, id);
      if (projectDescription == null) {
        break missingId;
      }

      // The root is cast only after the lookups, so missing children are reported before a wrong
      // root type would raise ClassCastException.
      return new ItemProjectBinding((LinearLayout) rootView, countTv, imageCounter, pendingLayout,
          projectDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
