/*
 * Inflates the NFC status layout and holds its retry card, failure animation, error layout, retry
 * text and completion text. inflate verifies each of the five children in a fixed order and
 * constructs the binding only when every lookup succeeds; otherwise it throws naming the first
 * missing id. The root must be a LinearLayout.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import rentabex.verify.sdkNew.R;

public final class NfcStatusBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final CardView btnRetry;

    public final LottieAnimationView imgScanFailure;

    public final LinearLayout errorLayout;

    public final TextView txtBtnRetry;

    public final TextView txtScanCompleted;

    /**
     * Parameter names follow the layout ids: btn_retry becomes btnRetry, img_nfc_failed
     * imgScanFailure, lyout_error1 errorLayout.
     */
    public NfcStatusBinding(LinearLayout rootLayout, CardView btn_retry, LottieAnimationView img_nfc_failed, LinearLayout lyout_error1, TextView txt_btn_retry, TextView txt_scan_completed) {
        this.rootLayout = rootLayout;
        this.btnRetry = btn_retry;
        this.imgScanFailure = img_nfc_failed;
        this.errorLayout = lyout_error1;
        this.txtBtnRetry = txt_btn_retry;
        this.txtScanCompleted = txt_scan_completed;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static NfcStatusBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the caller is responsible for adding the
        // returned root to a window or view.
        View view = inflater.inflate(R.layout.nfc_status, null, false);

        int id;
        CardView btnRetry;
        LottieAnimationView imgScanFailure;
        LinearLayout errorLayout;
        TextView txtBtnRetry;
        TextView txtScanCompleted;

        // Because id is reassigned before each lookup and the && chain stops at the first null, id
        // always names the view that was not found.
        if ((btnRetry = ViewBindings.findChildViewById(view, id = R.id.btn_retry)) != null
                && (imgScanFailure = ViewBindings.findChildViewById(view, id = R.id.img_nfc_failed)) != null
                && (errorLayout = ViewBindings.findChildViewById(view, id = R.id.lyout_error1)) != null
                && (txtBtnRetry = ViewBindings.findChildViewById(view, id = R.id.txt_btn_retry)) != null
                && (txtScanCompleted = ViewBindings.findChildViewById(view, id = R.id.txt_scan_completed)) != null) {
            return new NfcStatusBinding((LinearLayout) view, btnRetry, imgScanFailure, errorLayout, txtBtnRetry, txtScanCompleted);
        }

        // getResourceName turns the numeric id into its resource name, making the failure
        // readable, for example one ending in txt_btn_retry.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }
}
