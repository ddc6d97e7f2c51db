/*
 * Inflates the email/phone confirmation dialog layout and keeps direct references to its two
 * buttons, card, header and subtitle. inflate is the usual entry point: it looks up each required
 * child by id, and only when all are present builds the binding around the inflated root, so the
 * object is never created with a null view.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class EmailPhoneDialogBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final TextView noButton;

    public final TextView yesButton;

    public final CardView confirmationCard;

    public final TextView headerText;

    public final TextView subtitleText;

    /**
     * The argument order here, with noButton before yesButton, must match the call in inflate,
     * since both buttons are TextViews and a swap would still compile.
     */
    public EmailPhoneDialogBinding(LinearLayout rootLayout, TextView noButton, TextView yesButton, CardView confirmationCard, TextView headerText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.noButton = noButton;
        this.yesButton = yesButton;
        this.confirmationCard = confirmationCard;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static EmailPhoneDialogBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent and attachToRoot false returns the layout's own root; the
        // caller attaches it, for example as dialog content.
        View view = inflater.inflate(R.layout.dialog_email_phone_confirmation, null, false);

        int id;
        TextView noButton;
        TextView yesButton;
        CardView confirmationCard;
        TextView headerText;
        TextView subtitleText;

        // Each id is assigned just before its lookup, so if the chain stops early id holds the
        // first missing view and the exception names it; main_layouyt must also exist, though it
        // is not stored.
        if ((noButton = ViewBindings.findChildViewById(view, id = R.id.btn_no)) != null
                && (yesButton = ViewBindings.findChildViewById(view, id = R.id.btn_yes)) != null
                && (confirmationCard = ViewBindings.findChildViewById(view, id = R.id.card_confirmation)) != null
                && (headerText = ViewBindings.findChildViewById(view, id = R.id.dialog_header)) != null
                && (subtitleText = ViewBindings.findChildViewById(view, id = R.id.dialog_subtitle)) != null
                && (LinearLayout) ViewBindings.findChildViewById(view, id = R.id.main_layouyt) != null) {
            // The layout's root must be a LinearLayout or this cast throws ClassCastException.
            return new EmailPhoneDialogBinding((LinearLayout) view, noButton, yesButton, confirmationCard, headerText, subtitleText);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
    }
}
