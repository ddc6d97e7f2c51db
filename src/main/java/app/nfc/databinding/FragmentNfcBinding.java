/*
 * Inflates the fragment_nfc layout and keeps typed references to its views: profile and signature
 * images, name and document number texts, and headings each paired with a RecyclerView. inflate
 * can attach the root to a parent, then looks up eighteen views in a fixed order and builds the
 * binding only if every one is found. The constructor only stores its nineteen arguments.
 */
package app.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rentabex.verify.sdkNew.R;

public final class FragmentNfcBinding implements ViewBinding {
    public final ScrollView rootLayout;

    /**
     * mainNfcFragmnent, rcyclerviewDocument and the sponser fields are spelled exactly as their
     * layout ids, and code such as the example app looks those ids up by R.id.
     */
    public final LinearLayout mainNfcFragmnent;

    public final LinearLayout mainPhotoLayout;

    public final CardView profileCard;

    public final ImageView imgProfile;

    public final ImageView imgSignature;

    public final TextView txtUserName;

    public final TextView txtDocNumber;

    public final TextView txtPersonalInfoHeader;

    public final TextView txtPersonalImfo;

    /**
     * The example app reads InfoRowAdapter field maps from this list and from rcyclerviewDocument,
     * finding both by id.
     */
    public final RecyclerView recyclerviewPersonalInfo;

    public final TextView txtDocument;

    public final RecyclerView rcyclerviewDocument;

    /**
     * txtVisa, txtSponser and txtCompany each sit beside a RecyclerView with the same section
     * name; nothing here links them.
     */
    public final TextView txtVisa;

    public final RecyclerView recyclerviewVisa;

    public final TextView txtSponser;

    public final RecyclerView recyclerviewSponser;

    public final TextView txtCompany;

    public final RecyclerView recyclerviewCompany;

    /**
     * Nineteen parameters, including eight TextViews and five RecyclerViews: swapping two of the
     * same type compiles, so the order must match the fields.
     */
    public FragmentNfcBinding(ScrollView rootLayout, LinearLayout mainNfcFragmnent, LinearLayout mainPhotoLayout, CardView profileCard, ImageView imgProfile, ImageView imgSignature, TextView txtUserName, TextView txtDocNumber, TextView txtPersonalInfoHeader, TextView txtPersonalImfo, RecyclerView recyclerviewPersonalInfo, TextView txtDocument, RecyclerView rcyclerviewDocument, TextView txtVisa, RecyclerView recyclerviewVisa, TextView txtSponser, RecyclerView recyclerviewSponser, TextView txtCompany, RecyclerView recyclerviewCompany) {
        this.rootLayout = rootLayout;
        this.mainNfcFragmnent = mainNfcFragmnent;
        this.mainPhotoLayout = mainPhotoLayout;
        this.profileCard = profileCard;
        this.imgProfile = imgProfile;
        this.imgSignature = imgSignature;
        this.txtUserName = txtUserName;
        this.txtDocNumber = txtDocNumber;
        this.txtPersonalInfoHeader = txtPersonalInfoHeader;
        this.txtPersonalImfo = txtPersonalImfo;
        this.recyclerviewPersonalInfo = recyclerviewPersonalInfo;
        this.txtDocument = txtDocument;
        this.rcyclerviewDocument = rcyclerviewDocument;
        this.txtVisa = txtVisa;
        this.recyclerviewVisa = recyclerviewVisa;
        this.txtSponser = txtSponser;
        this.recyclerviewSponser = recyclerviewSponser;
        this.txtCompany = txtCompany;
        this.recyclerviewCompany = recyclerviewCompany;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Returns the binding; with attachToParent true, the root ends up as parent's last child.
     */
    public static FragmentNfcBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent supply LayoutParams for the root's layout_ attributes without
        // attaching the root.
        View rootView = inflater.inflate(R.layout.fragment_nfc, parent, false);
        // The root is added before the lookups, so if a lookup fails, the exception comes with the
        // root already in parent.
        if (attachToParent) {
            parent.addView(rootView);
        }

        // id is assigned just before each lookup, so it keeps the id of whichever view was not
        // found.
        int id;
        LinearLayout mainNfcFragmnent;
        LinearLayout mainPhotoLayout;
        CardView profileCard;
        ImageView imgProfile;
        ImageView imgSignature;
        TextView txtUserName;
        TextView txtDocNumber;
        TextView txtPersonalInfoHeader;
        TextView txtPersonalImfo;
        RecyclerView recyclerviewPersonalInfo;
        TextView txtDocument;
        RecyclerView rcyclerviewDocument;
        TextView txtVisa;
        RecyclerView recyclerviewVisa;
        TextView txtSponser;
        RecyclerView recyclerviewSponser;
        TextView txtCompany;
        RecyclerView recyclerviewCompany;

        // Eighteen lookups run under the root, and && stops at the first null. If
        // recyclerview_visa is missing, the fourteenth check fails, id holds
        // R.id.recyclerview_visa, and the last four are never searched. A view of the wrong type
        // throws ClassCastException at its assignment.
        if ((mainNfcFragmnent = ViewBindings.findChildViewById(rootView, id = R.id.main_nfc_fragmnent)) != null
                && (mainPhotoLayout = ViewBindings.findChildViewById(rootView, id = R.id.main_photo_layout)) != null
                && (profileCard = ViewBindings.findChildViewById(rootView, id = R.id.profile_card)) != null
                && (imgProfile = ViewBindings.findChildViewById(rootView, id = R.id.img_profile)) != null
                && (imgSignature = ViewBindings.findChildViewById(rootView, id = R.id.img_signature)) != null
                && (txtUserName = ViewBindings.findChildViewById(rootView, id = R.id.txt_user_name)) != null
                && (txtDocNumber = ViewBindings.findChildViewById(rootView, id = R.id.txt_doc_number)) != null
                && (txtPersonalInfoHeader = ViewBindings.findChildViewById(rootView, id = R.id.txt_personal_info_header)) != null
                && (txtPersonalImfo = ViewBindings.findChildViewById(rootView, id = R.id.txt_personal_imfo)) != null
                && (recyclerviewPersonalInfo = ViewBindings.findChildViewById(rootView, id = R.id.recyclerview_personal_info)) != null
                && (txtDocument = ViewBindings.findChildViewById(rootView, id = R.id.txt_document)) != null
                && (rcyclerviewDocument = ViewBindings.findChildViewById(rootView, id = R.id.rcyclerview_document)) != null
                && (txtVisa = ViewBindings.findChildViewById(rootView, id = R.id.txt_visa)) != null
                && (recyclerviewVisa = ViewBindings.findChildViewById(rootView, id = R.id.recyclerview_visa)) != null
                && (txtSponser = ViewBindings.findChildViewById(rootView, id = R.id.txt_sponser)) != null
                && (recyclerviewSponser = ViewBindings.findChildViewById(rootView, id = R.id.recyclerview_sponser)) != null
                && (txtCompany = ViewBindings.findChildViewById(rootView, id = R.id.txt_company)) != null
                && (recyclerviewCompany = ViewBindings.findChildViewById(rootView, id = R.id.recyclerview_company)) != null) {
            // The fragment_nfc root must be a ScrollView, or this cast throws ClassCastException.
            return new FragmentNfcBinding((ScrollView) rootView, mainNfcFragmnent, mainPhotoLayout, profileCard, imgProfile, imgSignature, txtUserName, txtDocNumber, txtPersonalInfoHeader, txtPersonalImfo, recyclerviewPersonalInfo, txtDocument, rcyclerviewDocument, txtVisa, recyclerviewVisa, txtSponser, recyclerviewSponser, txtCompany, recyclerviewCompany);
        }

        // The message ends with the full resource name, such as one ending in
        // id/recyclerview_visa.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id))
        );
    }
}
