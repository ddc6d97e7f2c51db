/*
 * Inflates the loading dialog layout and keeps references to its loader container, progress bar
 * and three progress text views. inflate checks every required child before building the binding,
 * so a successful return always has all five views set. The constructor maps layout-id-style
 * parameter names to the fields: ll_loader_holder becomes rootContainer, rotating_circle
 * progressBar, and the title, subtitle and percent texts become txtScanning, txtDialogDesc and
 * txtDialogPercentage.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class LoadingDialogBinding implements  ViewBinding
{
    public final LinearLayout rootLayout;

    public final LinearLayout rootContainer;

    public final ProgressBar progressBar;

    public final TextView txtScanning;

    public final TextView txtDialogDesc;

    public final TextView txtDialogPercentage;

    public LoadingDialogBinding(LinearLayout rootLayout, LinearLayout ll_loader_holder, ProgressBar rotating_circle, TextView tv_progress_title, TextView tv_progress_subtitle, TextView tv_progress_percent) {
        this.rootLayout = rootLayout;
        this.rootContainer = ll_loader_holder;
        this.progressBar = rotating_circle;
        this.txtScanning = tv_progress_title;
        this.txtDialogDesc = tv_progress_subtitle;
        this.txtDialogPercentage = tv_progress_percent;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static LoadingDialogBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflated root is returned unattached and the caller places it
        // in a dialog or container.
        View view = inflater.inflate(R.layout.loading_dialog, null, false);

        int id;
        LinearLayout rootContainer;
        ProgressBar progressBar;
        TextView txtScanning;
        TextView txtDialogDesc;
        TextView txtDialogPercentage;

        // id is set before every lookup, so when the chain stops it identifies the missing view
        // for the error message below.
        if ((rootContainer = ViewBindings.findChildViewById(view, id = R.id.ll_loader_holder)) != null
                && (progressBar = ViewBindings.findChildViewById(view, id = R.id.rotating_circle)) != null
                && (txtScanning = ViewBindings.findChildViewById(view, id = R.id.tv_progress_title)) != null
                && (txtDialogDesc = ViewBindings.findChildViewById(view, id = R.id.tv_progress_subtitle)) != null
                && (txtDialogPercentage = ViewBindings.findChildViewById(view, id = R.id.tv_progress_percent)) != null) {
            // The root of loading_dialog must be a LinearLayout or this cast throws
            // ClassCastException.
            return new LoadingDialogBinding((LinearLayout) view, rootContainer, progressBar, txtScanning, txtDialogDesc, txtDialogPercentage);
        }

        // A missing child throws NullPointerException with the resource name, such as one ending
        // in tv_progress_percent, instead of returning a partial binding.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }
}
