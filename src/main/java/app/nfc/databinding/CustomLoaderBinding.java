/*
 * Wraps an already inflated loader view, finding its image and label among the root's descendants.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class CustomLoaderBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final FrameLayout background;

    public final ImageView image;

    public final TextView label;

    /**
     * Parameters run root, image, background, label, which differs from the field order, so
     * positional calls must follow this list.
     */
    public CustomLoaderBinding(FrameLayout rootLayout, ImageView image, FrameLayout background, TextView label) {
        this.rootLayout = rootLayout;
        this.image = image;
        this.background = background;
        this.label = label;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static CustomLoaderBinding bind(View rootView) {

        int id;
        ImageView image;
        TextView label;

        // If img_loader is missing, id stays R.id.img_loader and txt_validating is never looked
        // up.
        if ((image = ViewBindings.findChildViewById(rootView, id = R.id.img_loader)) != null
                && (label = ViewBindings.findChildViewById(rootView, id = R.id.txt_validating)) != null) {
            // The root is passed twice, so rootLayout and background are the same FrameLayout; a
            // root of any other type throws ClassCastException here.
            FrameLayout loaderLayout = (FrameLayout) rootView;
            return new CustomLoaderBinding(loaderLayout, image, loaderLayout, label);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
