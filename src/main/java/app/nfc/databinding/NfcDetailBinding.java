/*
 * Holds the views of the nfc_detail layout: a LinearLayout root, an inner LinearLayout, name and
 * value texts and a divider. inflate expands the layout and adds it to the parent on request. It
 * then finds each required child by ID and builds the binding only when all four exist; otherwise
 * a NullPointerException names the first missing one by its resource name.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class NfcDetailBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final LinearLayout lytNfcMain;

    public final TextView txtFieldName;

    public final TextView txtFieldValue;

    public final View divider;

    public NfcDetailBinding(LinearLayout rootLayout, LinearLayout lytNfcMain, TextView txtFieldName, TextView txtFieldValue, View divider) {
        this.rootLayout = rootLayout;
        this.lytNfcMain = lytNfcMain;
        this.txtFieldName = txtFieldName;
        this.txtFieldValue = txtFieldValue;
        this.divider = divider;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static NfcDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so rootView stays the LinearLayout that is cast
        // below; attachToParent with a null parent fails at addView.
        View rootView = inflater.inflate(R.layout.nfc_detail, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }

        int id;
        LinearLayout lytNfcMain;
        TextView txtFieldName;
        TextView txtFieldValue;
        View divider;

        // Setting id before each lookup leaves the missing view's ID in it when the chain stops.
        if ((lytNfcMain = ViewBindings.findChildViewById(rootView, id = R.id.lyt_nfc_main)) != null
                && (txtFieldName = ViewBindings.findChildViewById(rootView, id = R.id.txt_field_name)) != null
                && (txtFieldValue = ViewBindings.findChildViewById(rootView, id = R.id.txt_field_value)) != null
                && (divider = ViewBindings.findChildViewById(rootView, id = R.id.divider)) != null) {
            return new NfcDetailBinding((LinearLayout) rootView, lytNfcMain, txtFieldName, txtFieldValue, divider);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
