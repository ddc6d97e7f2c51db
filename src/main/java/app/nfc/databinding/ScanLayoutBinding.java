package app.nfc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ScanLayoutBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    public final RelativeLayout bottomLayout;

    public final LottieAnimationView animationView;

    public final ImageView statusImage;

    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView messageText;

    public final HeaderBinding headerBinding;

    public final StepsBinding stepsBinding;

    public final ScanErrorBinding resultBinding;

    public final CustomLoaderBinding contentBinding;

    public ScanLayoutBinding(RelativeLayout rootLayout, ImageView statusImage, CustomLoaderBinding contentBinding, LottieAnimationView animationView, HeaderBinding headerBinding, RelativeLayout bottomLayout, StepsBinding stepsBinding, ImageView iconImage, ScanErrorBinding resultBinding, TextView titleText, TextView subtitleText, TextView messageText) {
        this.rootLayout = rootLayout;
        this.statusImage = statusImage;
        this.contentBinding = contentBinding;
        this.animationView = animationView;
        this.headerBinding = headerBinding;
        this.bottomLayout = bottomLayout;
        this.stepsBinding = stepsBinding;
        this.iconImage = iconImage;
        this.resultBinding = resultBinding;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
