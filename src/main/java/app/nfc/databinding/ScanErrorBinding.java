/*
 * Binds the scan result and error views inside an already inflated view, as used for the included
 * result section of the scan layout. bind requires ten children, from the retry card and info
 * images through the four texts, and throws on the first one missing. The root view is stored
 * twice, as rootLayout and contentLayout.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import rentabex.verify.sdkNew.R;

public final class ScanErrorBinding implements ViewBinding{
    public final LinearLayout rootLayout;

    public final LinearLayout contentLayout;
    public final LinearLayout errorLayout;

    public final ImageView scanFailureImage;

    public final ImageView infoImage1;

    public final ImageView infoImage2;

    public final CardView retryCard;

    public final LottieAnimationView nfcFailedAnimation;

    public final TextView retryText;

    public final TextView scanCompletedText;

    public final TextView descriptionText1;

    public final TextView descriptionText2;

    /**
     * Constructor order differs from field declaration order: retryCard comes right after
     * rootLayout and contentLayout comes eighth, so callers must follow this signature.
     */
    public ScanErrorBinding(LinearLayout rootLayout, CardView retryCard, ImageView infoImage1, ImageView infoImage2, LottieAnimationView nfcFailedAnimation, ImageView scanFailureImage, LinearLayout errorLayout, LinearLayout contentLayout, TextView retryText, TextView scanCompletedText, TextView descriptionText1, TextView descriptionText2) {
        this.rootLayout = rootLayout;
        this.retryCard = retryCard;
        this.infoImage1 = infoImage1;
        this.infoImage2 = infoImage2;
        this.nfcFailedAnimation = nfcFailedAnimation;
        this.scanFailureImage = scanFailureImage;
        this.errorLayout = errorLayout;
        this.contentLayout = contentLayout;
        this.retryText = retryText;
        this.scanCompletedText = scanCompletedText;
        this.descriptionText1 = descriptionText1;
        this.descriptionText2 = descriptionText2;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }


    public static ScanErrorBinding bind(View rootView) {

        int id;
        CardView retryCard;
        ImageView infoImage1;
        ImageView infoImage2;
        LottieAnimationView nfcFailedAnimation;
        ImageView scanFailureImage;
        LinearLayout errorLayout;
        TextView retryText;
        TextView scanCompletedText;
        TextView descriptionText1;
        TextView descriptionText2;

        // Lookups stop at the first null; since id is assigned before each one, the exception
        // names exactly that id, for example img_info2 when img_info1 exists but img_info2 does
        // not.
        if ((retryCard = ViewBindings.findChildViewById(rootView, id = R.id.btn_retry)) != null
                && (infoImage1 = ViewBindings.findChildViewById(rootView, id = R.id.img_info1)) != null
                && (infoImage2 = ViewBindings.findChildViewById(rootView, id = R.id.img_info2)) != null
                && (nfcFailedAnimation = ViewBindings.findChildViewById(rootView, id = R.id.img_nfc_failed)) != null
                && (scanFailureImage = ViewBindings.findChildViewById(rootView, id = R.id.img_scan_failure)) != null
                && (errorLayout = ViewBindings.findChildViewById(rootView, id = R.id.lyout_error1)) != null
                && (retryText = ViewBindings.findChildViewById(rootView, id = R.id.txt_btn_retry)) != null
                && (scanCompletedText = ViewBindings.findChildViewById(rootView, id = R.id.txt_scan_completed)) != null
                && (descriptionText1 = ViewBindings.findChildViewById(rootView, id = R.id.txt_scan_not_complete_desc1)) != null
                && (descriptionText2 = ViewBindings.findChildViewById(rootView, id = R.id.txt_scan_not_complete_desc2)) != null) {
            // The given root must be a LinearLayout; it is passed as both rootLayout and
            // contentLayout, so both fields point to the same view.
            LinearLayout contentLayout = (LinearLayout) rootView;
            return new ScanErrorBinding(contentLayout, retryCard, infoImage1, infoImage2, nfcFailedAnimation,
                    scanFailureImage, errorLayout, contentLayout, retryText, scanCompletedText,
                    descriptionText1, descriptionText2);
        }

        // A missing child ends binding with NullPointerException instead of leaving a field null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
