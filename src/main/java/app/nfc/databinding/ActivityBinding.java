/*
 * Keeps typed references to one screen's views so code can reach them without lookups. The
 * constructor only stores what it is given, with no lookup or null check. Every field is final, so
 * a binding never changes after it is built. getRoot returns rootLayout, the RelativeLayout passed
 * first.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    /**
     * header and stepIndicator are bindings of their own rather than views, and their views are
     * reached through them.
     */
    public final HeaderBinding header;

    public final StepsBinding stepIndicator;

    public final LinearLayout topPanel;

    public final LinearLayout bottomPanel;

    public final RelativeLayout cameraOverlay;

    public final TextView hintText;

    public final CardView primaryCard;

    public final CardView secondaryCard;

    public final TextView firstLabel;

    public final TextView secondLabel;

    public final ImageView recordButton;

    public final TextView messageText;

    public final ImageView statusIcon;

    public final TextView statusTitle;

    /**
     * A Lottie view, so it plays an animation rather than showing a fixed image.
     */
    public final LottieAnimationView completedAnimation;

    public final TextView resultTitle;

    public final CardView actionCard;

    public final TextView actionText;

    public final TextView footerText;

    /**
     * Twenty parameters, many sharing a type: swapping two TextViews or CardViews still compiles,
     * so callers must keep this exact order.
     */
    public ActivityBinding(RelativeLayout rootLayout, HeaderBinding header, StepsBinding stepIndicator, LinearLayout topPanel, LinearLayout bottomPanel, RelativeLayout cameraOverlay, TextView hintText, CardView primaryCard, CardView secondaryCard, TextView firstLabel, TextView secondLabel, ImageView recordButton, TextView messageText, ImageView statusIcon, TextView statusTitle, LottieAnimationView completedAnimation, TextView resultTitle, CardView actionCard, TextView actionText, TextView footerText) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.stepIndicator = stepIndicator;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.cameraOverlay = cameraOverlay;
        this.hintText = hintText;
        this.primaryCard = primaryCard;
        this.secondaryCard = secondaryCard;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.recordButton = recordButton;
        this.messageText = messageText;
        this.statusIcon = statusIcon;
        this.statusTitle = statusTitle;
        this.completedAnimation = completedAnimation;
        this.resultTitle = resultTitle;
        this.actionCard = actionCard;
        this.actionText = actionText;
        this.footerText = footerText;
    }

    /**
     * Per ViewBinding, this is the outermost view, the one to set as content or add to a parent.
     */
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
