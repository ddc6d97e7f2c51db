/*
 * Inflates the full scan screen and wires it to four nested bindings. inflate finds eleven
 * children of scan_layout; seven are kept as plain views, while the four views with ids
 * custom_loader, layout_header, layout_step_main and layout_nfc_result are handed to
 * CustomLoaderBinding, HeaderBinding, StepsBinding and ScanErrorBinding bind methods. The outer
 * lookups all run first, then the nested binds run in argument order, so a failure can come from
 * the outer check or from a nested bind.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import rentabex.verify.sdkNew.R;

public final class ScanLayoutBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    public final RelativeLayout bottomLayout;

    public final LottieAnimationView animationView;

    public final ImageView statusImage;

    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView messageText;

    /**
     * Nested bindings give typed access to the header, steps, loader and result sections without
     * repeating their lookups here.
     */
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

    public static ScanLayoutBinding inflate(LayoutInflater inflater) {
        // The scan layout is inflated without a parent; its root must be a RelativeLayout, checked
        // by the cast below.
        View rootView = inflater.inflate(R.layout.scan_layout, null, false);

        int id;
        ImageView statusImage;
        // contentView, headerView, stepsView and resultView are kept as plain View because they
        // are only passed on to the nested bind methods.
        View contentView;
        LottieAnimationView animationView;
        View headerView;
        RelativeLayout bottomLayout;
        View stepsView;
        ImageView iconImage;
        View resultView;
        TextView titleText;
        TextView subtitleText;
        TextView messageText;

        // Only the presence of the eleven direct ids is checked here; the children inside each
        // included section are checked later by its own bind.
        if ((statusImage = ViewBindings.findChildViewById(rootView, id = R.id.img_status)) != null
                && (contentView = ViewBindings.findChildViewById(rootView, id = R.id.custom_loader)) != null
                && (animationView = ViewBindings.findChildViewById(rootView, id = R.id.lottie_nfc)) != null
                && (headerView = ViewBindings.findChildViewById(rootView, id = R.id.layout_header)) != null
                && (bottomLayout = ViewBindings.findChildViewById(rootView, id = R.id.lyt_nfc_bottom)) != null
                && (stepsView = ViewBindings.findChildViewById(rootView, id = R.id.layout_step_main)) != null
                && (iconImage = ViewBindings.findChildViewById(rootView, id = R.id.img_nfc_icon)) != null
                && (resultView = ViewBindings.findChildViewById(rootView, id = R.id.layout_nfc_result)) != null
                && (titleText = ViewBindings.findChildViewById(rootView, id = R.id.txt_nfc_title)) != null
                && (subtitleText = ViewBindings.findChildViewById(rootView, id = R.id.txt_nfc_subtitle)) != null
                && (messageText = ViewBindings.findChildViewById(rootView, id = R.id.txt_nfc_message)) != null) {
            // The nested binds run left to right inside this argument list: CustomLoaderBinding
            // first, then HeaderBinding, StepsBinding and ScanErrorBinding. The last three cast
            // their view to LinearLayout, so the header, steps and result sections must each have
            // a LinearLayout root.
            return new ScanLayoutBinding((RelativeLayout) rootView, statusImage, CustomLoaderBinding.bind(contentView),
                    animationView, HeaderBinding.bind(headerView), bottomLayout, StepsBinding.bind(stepsView), iconImage,
                    ScanErrorBinding.bind(resultView), titleText, subtitleText, messageText);
        }

        // Reached only when an outer lookup fails; id then names that child, while nested failures
        // throw from their own bind methods.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
