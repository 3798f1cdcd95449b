/*
 * Gives typed access to the views of the tree_list_item_wrapper layout: a LinearLayout root
 * holding a frame, an image and an image layout. Instances are built only by bind, which looks up
 * each required child by id. The inflate overloads inflate the layout and then pass its root to
 * bind, so inflate suits new views and bind suits views already inflated.
 */
package pl.polidea.treeview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.polidea.treeview.R;

public final class TreeListItemWrapperBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout treeviewListItemFrame;

    @NonNull
    public final ImageView treeviewListItemImage;

    @NonNull
    public final LinearLayout treeviewListItemImageLayout;

    /**
     * Private so that instances come only through bind, whose lookups keep all four fields
     * non-null.
     */
    private TreeListItemWrapperBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout treeviewListItemFrame,
            @NonNull ImageView treeviewListItemImage,
            @NonNull LinearLayout treeviewListItemImageLayout) {
        this.rootView = rootView;
        this.treeviewListItemFrame = treeviewListItemFrame;
        this.treeviewListItemImage = treeviewListItemImage;
        this.treeviewListItemImageLayout = treeviewListItemImageLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TreeListItemWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TreeListItemWrapperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, while passing parent so its
        // layout params are still applied; with attachToParent true, parent must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.tree_list_item_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TreeListItemWrapperBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the exception names the first child not found,
        // e.g. frame found but image missing names treeview_list_item_image.
        int id = R.id.treeview_list_item_frame;
        FrameLayout treeviewListItemFrame = ViewBindings.findChildViewById(rootView, id);
        if (treeviewListItemFrame != null) {
            id = R.id.treeview_list_item_image;
            ImageView treeviewListItemImage = ViewBindings.findChildViewById(rootView, id);
            if (treeviewListItemImage != null) {
                id = R.id.treeview_list_item_image_layout;
                LinearLayout treeviewListItemImageLayout = ViewBindings.findChildViewById(rootView, id);
                if (treeviewListItemImageLayout != null) {
                    // The cast requires the root to be a LinearLayout, otherwise
                    // ClassCastException is thrown.
                    return new TreeListItemWrapperBinding((LinearLayout) rootView, treeviewListItemFrame,
                            treeviewListItemImage, treeviewListItemImageLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
