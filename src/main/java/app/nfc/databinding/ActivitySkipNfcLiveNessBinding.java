/*
 * Inflates the activity_skip_nfc_live_ness layout and keeps typed references to its seven views:
 * bitmap, qr, loading and loader images, a loader overlay, and an error layout with its text.
 * inflate finds them in a fixed order and fails on the first one that is missing.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class ActivitySkipNfcLiveNessBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final ImageView bitmapImage;

    public final ImageView qrImage;

    public final ImageView loadingView;

    public final FrameLayout loaderOverlay;

    public final ImageView loaderView;

    public final LinearLayout errorLayout;

    public final TextView errorText;

    public ActivitySkipNfcLiveNessBinding(FrameLayout rootLayout, ImageView bitmapImage, ImageView qrImage, ImageView loadingView, FrameLayout loaderOverlay, ImageView loaderView, LinearLayout errorLayout, TextView errorText) {
        this.rootLayout = rootLayout;
        this.bitmapImage = bitmapImage;
        this.qrImage = qrImage;
        this.loadingView = loadingView;
        this.loaderOverlay = loaderOverlay;
        this.loaderView = loaderView;
        this.errorLayout = errorLayout;
        this.errorText = errorText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static ActivitySkipNfcLiveNessBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root comes back unattached and its layout_ attributes are not
        // turned into LayoutParams.
        View view = inflater.inflate(R.layout.activity_skip_nfc_live_ness, null, false);

        int id;
        ImageView bitmapImage;
        ImageView qrImage;
        ImageView loadingView;
        FrameLayout loaderOverlay;
        ImageView loaderView;
        LinearLayout errorLayout;
        TextView errorText;

        // Each id is stored before its lookup. If loader_view is missing, the chain stops at the
        // fifth check with id equal to R.id.loader_view, and error_layout and error_text are never
        // looked up.
        if ((bitmapImage = ViewBindings.findChildViewById(view, id = R.id.bitmap_image)) != null
                && (qrImage = ViewBindings.findChildViewById(view, id = R.id.qr_image)) != null
                && (loadingView = ViewBindings.findChildViewById(view, id = R.id.loading_view)) != null
                && (loaderOverlay = ViewBindings.findChildViewById(view, id = R.id.loader_overlay)) != null
                && (loaderView = ViewBindings.findChildViewById(view, id = R.id.loader_view)) != null
                && (errorLayout = ViewBindings.findChildViewById(view, id = R.id.error_layout)) != null
                && (errorText = ViewBindings.findChildViewById(view, id = R.id.error_text)) != null) {
            // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
            return new ActivitySkipNfcLiveNessBinding((FrameLayout) view, bitmapImage, qrImage, loadingView, loaderOverlay, loaderView, errorLayout, errorText);
        }

        // The message ends with the missing view's full resource name, such as one ending in
        // id/loader_view.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }
}
