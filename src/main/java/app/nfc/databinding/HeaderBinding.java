/*
 * Binds the header views inside an already inflated view instead of inflating one. bind checks
 * that the back image, header layout and help text all exist under the given root, then wraps
 * them; the root itself must be a LinearLayout. Each child is reachable under two field names.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class HeaderBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final ImageView backImage;

    public final LinearLayout headerLayout;

    public final TextView helpText;

    public final ImageView backButton;

    public final TextView titleText;

    public HeaderBinding(LinearLayout rootLayout, ImageView backImage, LinearLayout headerLayout, TextView helpText)
    {
        this.rootLayout = rootLayout;

        this.backImage=backImage;

        this.headerLayout=headerLayout;

        this.helpText=helpText;

        // backButton is the same ImageView as backImage, and titleText below is the same TextView
        // as helpText, so changes through either name affect one view.
        this.backButton=backImage;

        this.titleText=helpText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static HeaderBinding bind(View rootView) {

        int id;
        ImageView backImage;
        LinearLayout headerLayout;
        TextView helpText;

        // Lookups run in this order; id keeps the last one tried, so the thrown message names the
        // first id that was not found.
        if ((backImage = ViewBindings.findChildViewById(rootView, id = R.id.img_back)) != null
                && (headerLayout = ViewBindings.findChildViewById(rootView, id = R.id.lyt_header_main)) != null
                && (helpText = ViewBindings.findChildViewById(rootView, id = R.id.txt_help)) != null) {
            return new HeaderBinding((LinearLayout) rootView, backImage, headerLayout, helpText);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
