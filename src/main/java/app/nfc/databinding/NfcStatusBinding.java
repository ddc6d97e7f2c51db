package app.nfc.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class NfcStatusBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public NfcStatusBinding(LinearLayout rootLayout, CardView btn_retry, LottieAnimationView img_nfc_failed, LinearLayout lyout_error1, TextView txt_btn_retry, TextView txt_scan_completed) {
        this.rootLayout = rootLayout;

    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
