/*
 * Holds the views of the dialog_success layout: a LinearLayout root, an inner LinearLayout, a
 * Lottie animation view and a text. inflate always expands without a parent and then finds each of
 * the three children by ID. It builds the binding only when all three exist; otherwise a
 * NullPointerException names the first missing view by its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import rentabex.verify.sdkNew.R;

public final class DialogSuccessBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final LinearLayout contentLayout;

    public final LottieAnimationView imgScanComplete;

    public final TextView txtScanCompleted;

    public DialogSuccessBinding(LinearLayout rootLayout, LinearLayout contentLayout, LottieAnimationView imgScanComplete, TextView txtScanCompleted) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.imgScanComplete = imgScanComplete;
        this.txtScanCompleted = txtScanCompleted;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static DialogSuccessBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped, so the container it later
        // joins sets its size.
        View view = inflater.inflate(R.layout.dialog_success, null, false);

        int id;
        LinearLayout contentLayout;
        LottieAnimationView imgScanComplete;
        TextView txtScanCompleted;

        // The content layout is looked up under lyout_scan_complete; id is set before each lookup
        // so it names the one that failed.
        if ((contentLayout = ViewBindings.findChildViewById(view, id = R.id.lyout_scan_complete)) != null
                && (imgScanComplete = ViewBindings.findChildViewById(view, id = R.id.img_scan_complete)) != null
                && (txtScanCompleted = ViewBindings.findChildViewById(view, id = R.id.txt_scan_completed)) != null) {
            return new DialogSuccessBinding((LinearLayout) view, contentLayout, imgScanComplete, txtScanCompleted);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }
}
