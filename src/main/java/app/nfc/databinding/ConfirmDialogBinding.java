/*
 * View binding for the confirmation dialog that exposes only its root LinearLayout through
 * getRoot; the header, subtitle, card and button views passed in are not kept as fields.
 */
package app.nfc.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ConfirmDialogBinding implements  ViewBinding
{
    public final LinearLayout rootLayout;

    public ConfirmDialogBinding(LinearLayout rootLayout, TextView dialog_header, TextView dialog_subtitle, CardView card_confirmation, TextView btn_yes, TextView btn_no) {
        this.rootLayout = rootLayout;

    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
