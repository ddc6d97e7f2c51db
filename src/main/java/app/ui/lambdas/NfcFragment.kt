/*
 * Builds a screen that shows data read from an identity document over NFC, either a passport or an
 * ID card. onCreateView sizes the views, attaches one list per section, and then fills the section
 * maps. The passport loader always throws, so the first try block returns the root view early and
 * the ID card loaders never run. Otherwise the ID card, name, visa and company loaders fill their
 * maps, and each of the visa, sponsor and company sections is hidden when its data group is
 * absent. The data comes from the shared singletons DocumentRecord.DEFAULTS and
 * NfcRepository.current and from the static extraJson.
 */
package app.ui.lambdas

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.camera.live.ScreenHelper
import app.nfc.data.DocumentRecord
import app.nfc.data.NfcRepository
import app.nfc.databinding.FragmentNfcBinding
import app.nfc.model.Dg10File
import app.nfc.model.Dg11File
import app.nfc.model.Dg13File
import app.nfc.model.Dg1File
import app.nfc.model.Dg4File
import app.nfc.model.Dg6File
import nfc.ui.InfoRowAdapter
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale
import rentabex.verify.sdkNew.R
import org.json.JSONObject

class NfcFragment : Fragment() {
    /**
     * Each map holds the rows of one section, keyed by a localized label; insertion order sets the
     * row order, and putting a key again keeps its first position but replaces its value. The maps
     * live on the fragment, so a recreated view writes into maps that may already hold rows.
     */
    private val personalInfoItems = LinkedHashMap<String, String>()
    private val documentItems     = LinkedHashMap<String, String>()
    private val visaItems         = LinkedHashMap<String, String>()
    private val sponsorItems      = LinkedHashMap<String, String>()
    private val companyItems      = LinkedHashMap<String, String>()
    /**
     * Set in onCreateView and dereferenced with !! in several loaders, so those loaders must only
     * run after inflation.
     */
    private var binding:FragmentNfcBinding? = null
    private val emptyValue = ""
    /**
     * Shared text size in dp for the section headers, converted to pixels by ScreenHelper in
     * onCreateView.
     */
    private val textSize = 20

    companion object {
        /**
         * Static and shared by every instance, so it must be set before the view is created for
         * the ID card name to appear. optString returns an empty string when the key is absent.
         */
        var extraJson: JSONObject? = null
    }

    // Date formatting utility
    private fun formatDate(rawDate: String): String {
        // Reformats compact dates, e.g. "19900215" becomes "1990-02-15". Any input that fails to
        // parse, such as an empty string, is returned unchanged.
        return try {
            val inputFormat  = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = inputFormat.parse(rawDate)
            outputFormat.format(date!!)
        } catch (e: Exception) {
            rawDate
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNfcBinding.inflate(inflater, container, false)
        val context = requireContext()
        val screenHelper = ScreenHelper(context)
        // ScreenHelper already returns pixel values, which is why the text sizes below use
        // COMPLEX_UNIT_PX, so Android does not scale them a second time.
        binding?.mainNfcFragmnent?.setPadding(screenHelper.dpToPxThird(16), screenHelper.dpToPxThird(16), screenHelper.dpToPxThird(16), screenHelper.dpToPxThird(16))
        (binding?.mainPhotoLayout?.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.setMargins(0, screenHelper.dpToPxThird(28), 0, 0)

        binding?.profileCard?.layoutParams?.width = screenHelper.dpToPxFifth(106)
        binding?.profileCard?.layoutParams?.height = screenHelper.dpToPxSecond(106)

        binding?.imgSignature?.layoutParams?.width = screenHelper.dpToPxFifth(106)
        binding?.imgSignature?.layoutParams?.height = screenHelper.dpToPxSecond(52)
        binding?.txtUserName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(14).toFloat())
        binding?.txtDocNumber?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(12).toFloat())
        binding?.txtPersonalInfoHeader?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(textSize).toFloat())
        binding?.txtPersonalImfo?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(textSize).toFloat())
        binding?.txtDocument?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(textSize).toFloat())
        binding?.txtVisa?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(textSize).toFloat())
        binding?.txtSponser?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(textSize).toFloat())
        binding?.txtCompany?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.dpToPxFourth(textSize).toFloat())

        // The adapters are attached while the maps are still empty. The loaders below fill the
        // same map objects in place, with no notify call, before the view is returned.
        setupRecyclerView(binding!!.recyclerviewPersonalInfo, personalInfoItems)
        setupRecyclerView(binding!!.rcyclerviewDocument    , documentItems)
        setupRecyclerView(binding!!.recyclerviewVisa       , visaItems)
        setupRecyclerView(binding!!.recyclerviewSponser    , sponsorItems)
        setupRecyclerView(binding!!.recyclerviewCompany    , companyItems)
        // Any exception here, including the one loadPassportData always throws, returns the root
        // view at once. The ID card loaders and the signature hiding are then skipped, and the
        // NfcRepository photo is not set.
        try {
            // Populate data based on document type
            val documentType = DocumentRecord.DEFAULTS.getInstance().documentType
            if (documentType == getString(R.string.e_passport)) loadPassportData()


            // Load photo
            val photo = NfcRepository.current.photo
            binding?.imgProfile?.setImageBitmap(photo)
        }
        catch (_:Exception){return binding?.root!!}

        // These run only for a document that is not a passport, in this order. An exception stops
        // the remaining loaders, but the view is still returned below.
        try {
            loadIdCardData()
            loadNameAndBirthData()
            loadVisaData()
            loadCompanyData()
        }
        catch (ex:Exception){ex.printStackTrace()}

        try {
            // Reached only on the ID card path, so the passport path keeps the signature image
            // that Glide loaded.
            binding?.imgSignature?.visibility = View.GONE
        }
        catch (ex:Exception){ }


        return binding?.root!!
    }

    private fun loadPassportData() {
        val dg1  = NfcRepository.current.personRecord
        // The !! on documentData and documentType throws NullPointerException when either is
        // missing, which ends the passport path the same way as the explicit throw.
        val dg2  = dg1.documentData!!
        val dg11 = dg1.additionalPersonDetails
        val chip = dg1.chipInfo
        val doc  = dg1.documentType!!

        personalInfoItems[getString(R.string.passdocumentType)]        = doc.name
        personalInfoItems[getString(R.string.passdocumentNumber)]      = dg2.documentNumber
        personalInfoItems[getString(R.string.passissuingAuthority)]    = dg2.issuingState
        personalInfoItems[getString(R.string.passdateOfBirth)]         = dg2.dateOfBirth
        personalInfoItems[getString(R.string.passgender)]              = dg2.gender
        personalInfoItems[getString(R.string.passdocumentExpiryDate)]  = dg2.dateOfExpiry

        val bitmap1 = dg2.face
        val bitmap3 = dg2.signature


        // The face from the document data replaces the photo, because the passport path returns
        // before the NfcRepository photo is applied.
        binding!!.imgProfile.setImageBitmap(bitmap1)

        Glide.with(requireActivity()).load(bitmap3).into(binding!!.imgSignature)

        dg11?.let {
            binding!!.txtUserName.text                         = it.nameOfHolder
            // The header shows the raw name, while the row strips every literal "null " substring,
            // e.g. "null ANNA" becomes "ANNA". Fields that are absent get an empty value, except
            // the optional ones guarded by let, whose rows are left out.
            personalInfoItems[getString(R.string.passfullName)] = it.nameOfHolder?.replace("null ", "")?:emptyValue
            personalInfoItems[getString(R.string.passplaceOfBirth)] = it.placeOfBirth?.firstOrNull()?:emptyValue
            personalInfoItems[getString(R.string.passaddress)] = it.permanentAddress?.firstOrNull()?:emptyValue
            it.profession?.let     { p -> personalInfoItems[getString(R.string.passprofession)]      = p }
            it.title?.let          { t -> personalInfoItems[getString(R.string.passtitle)]           = t }
            it.personalSummary?.let{ s -> personalInfoItems[getString(R.string.passpersonalSummary)] = s }
            personalInfoItems[getString(R.string.passtdNumbers)] = it.otherValidTDNumbers?.firstOrNull()?:emptyValue
            it.custodyInformation?.let { c -> personalInfoItems[getString(R.string.passcustodyInfo)] = c }
            // toString on a null value yields the text "null", so this row is always present.
            personalInfoItems[getString(R.string.passproofOfCitizenship)]= it.proofOfCitizenship.toString()
            it.telephone?.let      { t -> personalInfoItems[getString(R.string.passtelephone)]       = t }
        }

        personalInfoItems[getString(R.string.passnfcissuingCountry)] = chip?.issuingAuthority ?: emptyValue
        // The passport branch always ends here; onCreateView's handler then skips the ID card sections
        throw NullPointerException()
    }

    private fun loadIdCardData() {
        val idDg1 = DocumentRecord.DEFAULTS.getInstance().dg1File
        // hexValue1 is used both as the ID number row and in the header line that follows.
        val dg1  = Dg1File(idDg1)

        binding?.txtUserName?.setText(extraJson?.optString(getString(R.string.idcardfullNameEnglish)))

        val dg6 = Dg6File(DocumentRecord.DEFAULTS.getInstance().dg6File)
        // Joins the DG6 field that also appears as the English nationality row with the ID number,
        // separated by " | ".
        binding?.txtDocNumber?.text = "${dg6.textField5} | ${dg1.hexValue1}"
        documentItems[getString(R.string.idcardidNumber)]                 = dg1.hexValue1
        documentItems[getString(R.string.idcardissueDate)]             = formatDate(dg1.hexValue2)
        documentItems[getString(R.string.idcardexpiryDate)]            = formatDate(dg1.hexValue3)
        documentItems[getString(R.string.idcardplaceOfIssueArabic)] = dg1.documentCode
        documentItems[getString(R.string.idcardplaceOfIssueEnglish)] = dg1.placeOfIssueEnglish
    }

    private fun loadNameAndBirthData() {
        val idDg1 = DocumentRecord.DEFAULTS.getInstance()
        val dg4 = Dg4File(idDg1.dg4File)
        val dg6 = Dg6File(idDg1.dg6File)
        personalInfoItems[getString(R.string.idcardfullNameArabic)]=dg4.firstText
        personalInfoItems[getString(R.string.idcardfullNameEnglish)]=dg4.secondText
        // The birth date goes through formatDate, while the text fields are stored as they are.
        personalInfoItems[getString(R.string.idcarddateOfBirth)] = formatDate(dg6.hexField)
        personalInfoItems[getString(R.string.idcardcountryOfBirthArabic)]  = dg6.textField1
        personalInfoItems[getString(R.string.idcardplaceOfBirthEnglish)]  = dg6.textField2
        personalInfoItems[getString(R.string.idcardnationalityArabic)]  = dg6.textField3
        personalInfoItems[getString(R.string.idcardgenderArabic)]             =  dg6.textField4
        personalInfoItems[getString(R.string.idcardnationalityEnglish)]  = dg6.textField5
        personalInfoItems[getString(R.string.idcardgenderEnglish)]             =  dg6.textField6
    }

    private fun loadVisaData() {
        val idDg1 = DocumentRecord.DEFAULTS.getInstance()
        // A data group that is absent leaves its section hidden and adds no rows.
        val dg13 = idDg1.dg13File?.let { Dg13File(it) }

        val dg10   = idDg1.dg10File?.let  { Dg10File(it) }

        // Sponsor visibility
        val sponsorVisibility = if (dg13 != null) View.VISIBLE else View.GONE
        binding?.txtSponser?.visibility        = sponsorVisibility
        binding?.recyclerviewSponser?.visibility = sponsorVisibility

        dg13?.let {
            visaItems[getString(R.string.idcardvisaNumber)]           = it.hexValue1
            sponsorItems[getString(R.string.idcardPermitType)]               = it.textValue
            sponsorItems[getString(R.string.idcardsponsorIssueDate)] = formatDate(it.hexValue2)
            sponsorItems[getString(R.string.idcardsponsorExpiryDate)]   = formatDate(it.hexValue3)
        }

        // Visa visibility
        val visaVisibility = if (dg10 != null || dg13 != null) View.VISIBLE else View.GONE
        binding?.txtVisa?.visibility        = visaVisibility
        binding?.recyclerviewVisa?.visibility = visaVisibility

        dg10?.let {
            visaItems[getString(R.string.idcardvisaExpiryDate)]  = formatDate(it.hexValue2)
            visaItems[getString(R.string.idcardvisaPlaceOfIssueArabic)]  = it.text
            sponsorItems[getString(R.string.idcardPermitNumber)] = it.hexValue1
        }
    }

    private fun loadCompanyData() {
        val idDg1 = DocumentRecord.DEFAULTS.getInstance()
        val dg11    = idDg1.dg11File?.let { Dg11File(it) }

        // Company visibility
        val companyVisibility = if (dg11 != null) View.VISIBLE else View.GONE
        binding?.txtCompany?.visibility          = companyVisibility
        binding?.recyclerviewCompany?.visibility   = companyVisibility

        dg11?.let {
            companyItems[getString(R.string.idcardcompanyNameArabic)]    = it.nameField
            companyItems[getString(R.string.idcardcompanyNameEnglish)]  = it.dateField
            companyItems[getString(R.string.idcardcompanyAddressArabic)] = it.addressField
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView, data: LinkedHashMap<String, String>) {
        // Vertical and not reversed, so rows appear in the map's insertion order from top to
        // bottom.
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.adapter = InfoRowAdapter(requireContext(), data)
    }
}
