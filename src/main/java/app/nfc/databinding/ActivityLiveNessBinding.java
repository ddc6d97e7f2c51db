/*
 * Inflates the activity_live_ness layout and holds typed references to its nine views, among them
 * a CameraX PreviewView, an OvalCoverView and a Lottie animation. inflate looks up each view in a
 * fixed order and builds the binding only if all of them are found.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import rentabex.verify.sdk.ui.OvalCoverView;
import rentabex.verify.sdkNew.R;

public final class ActivityLiveNessBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final RelativeLayout captureLayout;

    public final PreviewView previewView;

    public final OvalCoverView coverViews;

    public final TextView guidanceText;

    public final TextView startButton;

    public final LinearLayout statusView;

    public final FrameLayout animationContainer;

    public final LinearLayout successLayout;

    public final LottieAnimationView animationView;

    public ActivityLiveNessBinding(FrameLayout rootLayout, RelativeLayout captureLayout, PreviewView previewView, OvalCoverView coverViews, TextView guidanceText, TextView startButton, LinearLayout statusView, FrameLayout animationContainer, LinearLayout successLayout, LottieAnimationView animationView) {
        this.rootLayout = rootLayout;
        this.captureLayout = captureLayout;
        this.previewView = previewView;
        this.coverViews = coverViews;
        this.guidanceText = guidanceText;
        this.startButton = startButton;
        this.statusView = statusView;
        this.animationContainer = animationContainer;
        this.successLayout = successLayout;
        this.animationView = animationView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Returns an unattached binding; the caller adds binding.getRoot() to the screen itself.
     */
    public static ActivityLiveNessBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflater creates no LayoutParams from the root's layout_
        // attributes.
        View view = inflater.inflate(R.layout.activity_live_ness, null, false);

        // id is set before each lookup, so after a failure it still holds the id that was not
        // found.
        int id;
        RelativeLayout captureLayout;
        PreviewView previewView;
        OvalCoverView coverViews;
        TextView guidanceText;
        TextView startButton;
        LinearLayout statusView;
        FrameLayout animationContainer;
        LinearLayout successLayout;
        LottieAnimationView animationView;

        // findChildViewById searches the root's children and their descendants, not the root
        // itself, and returns null when the view is absent. If start_button is missing, && stops
        // at the fifth check with id equal to R.id.start_button, so the later lookups never run. A
        // view of the wrong type throws ClassCastException at its assignment.
        if ((captureLayout = ViewBindings.findChildViewById(view, id = R.id.capture_layout)) != null
                && (previewView = ViewBindings.findChildViewById(view, id = R.id.preview_view)) != null
                && (coverViews = ViewBindings.findChildViewById(view, id = R.id.cover_views)) != null
                && (guidanceText = ViewBindings.findChildViewById(view, id = R.id.guidance_text)) != null
                && (startButton = ViewBindings.findChildViewById(view, id = R.id.start_button)) != null
                && (statusView = ViewBindings.findChildViewById(view, id = R.id.status_view)) != null
                && (animationContainer = ViewBindings.findChildViewById(view, id = R.id.animation_container)) != null
                && (successLayout = ViewBindings.findChildViewById(view, id = R.id.success_layout)) != null
                && (animationView = ViewBindings.findChildViewById(view, id = R.id.animation_view)) != null) {
            // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
            return new ActivityLiveNessBinding((FrameLayout) view, captureLayout, previewView, coverViews, guidanceText, startButton, statusView, animationContainer, successLayout, animationView);
        }

        // getResourceName gives the full name, such as one ending in id/start_button, so the
        // message shows which view is absent.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }
}
