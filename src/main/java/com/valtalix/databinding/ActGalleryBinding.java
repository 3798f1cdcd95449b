/*
 * Holds typed references to the views of the act_gallery layout, whose root is a LinearLayout.
 * Callers either inflate the layout, which then calls bind, or pass an existing root straight to
 * bind. bind looks up each child by id and builds an instance only when all seven are found;
 * otherwise it throws and no binding exists. The fields are final and set once in the private
 * constructor, so a binding always points at the tree it was bound to.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed under the layout's own name for the root.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final GridView bottomMenu;

  @NonNull
  public final TextView galleryActivityTitle;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  @NonNull
  public final Gallery littlePhotoGallery;

  @NonNull
  public final TextView mediaWarningLabel;

  @NonNull
  public final EditText photoComment;

  @NonNull
  public final View separator;

  private ActGalleryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull GridView bottomMenu, @NonNull TextView galleryActivityTitle,
      @NonNull ImageSwitcher imageSwitcher, @NonNull Gallery littlePhotoGallery,
      @NonNull TextView mediaWarningLabel, @NonNull EditText photoComment, @NonNull View separator) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.bottomMenu = bottomMenu;
    this.galleryActivityTitle = galleryActivityTitle;
    this.imageSwitcher = imageSwitcher;
    this.littlePhotoGallery = littlePhotoGallery;
    this.mediaWarningLabel = mediaWarningLabel;
    this.photoComment = photoComment;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root; attaching
    // happens by hand next, and attachToParent true with a null parent fails there with
    // NullPointerException.
    View root = inflater.inflate(R.layout.act_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before testing the result, so breaking out of this block
    // leaves id naming the first view not found. Lookups run in this fixed order: if both
    // imageSwitcher and photoComment are absent, only imageSwitcher is reported.
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with a missing-id error.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.bottomMenu;
      // The result type is inferred from the variable, so a view with this id that is not a
      // GridView fails here with ClassCastException.
      GridView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.galleryActivityTitle;
      TextView galleryActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (galleryActivityTitle == null) {
        break missingId;
      }

      id = R.id.imageSwitcher;
      ImageSwitcher imageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcher == null) {
        break missingId;
      }

      id = R.id.littlePhotoGallery;
      Gallery littlePhotoGallery = ViewBindings.findChildViewById(rootView, id);
      if (littlePhotoGallery == null) {
        break missingId;
      }

      id = R.id.mediaWarningLabel;
      TextView mediaWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (mediaWarningLabel == null) {
        break missingId;
      }

      id = R.id.photoComment;
      EditText photoComment = ViewBindings.findChildViewById(rootView, id);
      if (photoComment == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new ActGalleryBinding((LinearLayout) rootView, LinearLayout1, bottomMenu,
          galleryActivityTitle, imageSwitcher, littlePhotoGallery, mediaWarningLabel, photoComment,
          separator);
    }
    // Reached only through a break; turns the numeric id into its resource name, of the form
    // package:id/entry, so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
