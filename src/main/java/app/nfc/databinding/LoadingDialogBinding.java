package app.nfc.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LoadingDialogBinding implements  ViewBinding
{
    public final LinearLayout rootLayout;

    public LoadingDialogBinding(LinearLayout rootLayout, LinearLayout ll_loader_holder, ProgressBar rotating_circle, TextView tv_progress_title, TextView tv_progress_subtitle, TextView tv_progress_percent) {
        this.rootLayout = rootLayout;

    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
