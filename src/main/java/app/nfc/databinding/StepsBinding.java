/*
 * Binds the three-step progress indicator inside an already inflated view. bind requires the steps
 * layout, three step images and two dividers, and throws naming the first one missing. Each step
 * image and divider is stored under two field names, so either name reaches the same view. The
 * root must be a LinearLayout.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class StepsBinding implements ViewBinding {
    public final LinearLayout stepsLayout;

    public final ImageView step1Image;

    public final ImageView step2Image;

    public final ImageView step3Image;

    public final View divider1;

    public final View divider2;

    public final LinearLayout rootLayout;

    public final ImageView stepOneIcon;

    public final ImageView stepTwoIcon;

    public final ImageView stepThreeIcon;

    public final View stepOneLine;

    public final View stepTwoLine;

    /**
     * stepOneIcon, stepTwoIcon and stepThreeIcon alias step1Image to step3Image, and stepOneLine
     * and stepTwoLine alias divider1 and divider2.
     */
    public StepsBinding(LinearLayout rootLayout, LinearLayout stepsLayout, ImageView step1Image, ImageView step2Image, ImageView step3Image, View divider1, View divider2) {
        // rootLayout is the bound view itself, while stepsLayout is the child with id lyt_step
        // inside it.
        this.rootLayout = rootLayout;
        this.stepsLayout = stepsLayout;
        this.step1Image = step1Image;
        this.step2Image = step2Image;
        this.step3Image = step3Image;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.stepOneIcon = step1Image;
        this.stepTwoIcon = step2Image;
        this.stepThreeIcon = step3Image;
        this.stepOneLine = divider1;
        this.stepTwoLine = divider2;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static StepsBinding bind(View rootView) {

        int id;
        LinearLayout stepsLayout;
        ImageView step1Image;
        ImageView step2Image;
        ImageView step3Image;
        // Dividers are plain View, so any view type is accepted for them.
        View divider1;
        View divider2;

        // Ids txtStep1 to txtStep3 are bound as ImageView, so those layout entries must be image
        // views or the assignment fails with ClassCastException.
        if ((stepsLayout = ViewBindings.findChildViewById(rootView, id = R.id.lyt_step)) != null
                && (step1Image = ViewBindings.findChildViewById(rootView, id = R.id.txtStep1)) != null
                && (step2Image = ViewBindings.findChildViewById(rootView, id = R.id.txtStep2)) != null
                && (step3Image = ViewBindings.findChildViewById(rootView, id = R.id.txtStep3)) != null
                && (divider1 = ViewBindings.findChildViewById(rootView, id = R.id.view_step1_divider)) != null
                && (divider2 = ViewBindings.findChildViewById(rootView, id = R.id.view_step2_divider)) != null) {
            // Only reached once all six lookups return non-null, so no field is ever null.
            return new StepsBinding((LinearLayout) rootView, stepsLayout, step1Image, step2Image, step3Image, divider1, divider2);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
