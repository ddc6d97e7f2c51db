/*
 * View binding that exposes only its root LinearLayout through getRoot; the animation, inner
 * layout and status text passed to the constructor are not kept as fields.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class AnimatedStatusBinding implements ViewBinding
{
    public final LinearLayout rootLayout;

    public AnimatedStatusBinding(LinearLayout rootLayout, LottieAnimationView img_anim_status, LinearLayout lyout_anim_status, TextView txt_animation_status) {
        this.rootLayout = rootLayout;

    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
