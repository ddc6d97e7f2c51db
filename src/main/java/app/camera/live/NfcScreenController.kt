/*
 * setupViews sizes the header icon, the four texts and the animation through ScreenHelper, then
 * picks the passport or ID card title, message and animation, and hides the subtitle.
 * submitNfcData takes the photo held by the most recently built NfcRepository and uploads it
 * through ScanDocumentViewModel with the access token kept in SdkState. The controller keeps no
 * state of its own; each call reads the view model, repository and SdkState as they are at that
 * moment.
 */
package app.camera.live

import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import app.auth.viewmodel.NfcViewModel
import app.auth.viewmodel.ScanDocumentViewModel
import app.nfc.data.ArtifactType
import app.nfc.data.DocumentRecord
import app.nfc.data.NfcRepository
import app.nfc.data.SdkState
import app.nfc.databinding.ScanLayoutBinding
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import rentabex.verify.sdk.ui.NfcActivity
import rentabex.verify.sdkNew.R

// Lays out NfcActivity's scan screen for the document type and uploads the chip's images once read
class NfcScreenController(
    private val dimens: ScreenHelper,
    private val binding: ScanLayoutBinding,
    private val activity: NfcActivity,
    private val storage: LocalePreferences,
    private val viewModel: NfcViewModel,
    private val networkRepository: ScanDocumentViewModel
) {

    /**
     * The comparison ignores case, and a null or any other docType counts as an ID card, so the ID
     * card layout is the default.
     */
    private val isPassport: Boolean
        get() = viewModel.nfcLiveData.docType.value.equals(activity.getString(R.string.e_passport), ignoreCase = true)

    fun setupViews() {
        // The changed params are assigned back so the view requests a new layout; editing the
        // fields alone would not resize it.
        binding.headerBinding.backImage.layoutParams = binding.headerBinding.backImage.layoutParams.apply {
            width = dimens.dpToPxFifth(24)
            height = dimens.dpToPxSecond(24)
        }
        // Sizes are set in pixels because ScreenHelper has already converted from dp; giving the
        // dp unit here would scale them a second time.
        binding.headerBinding.helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat())
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(20).toFloat())
        binding.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat())
        binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(14).toFloat())
        binding.animationView.layoutParams = binding.animationView.layoutParams.apply {
            width = dimens.dpToPxFifth(240)
            height = dimens.dpToPxSecond(240)
        }

        if (isPassport) {
            binding.titleText.text = activity.getString(R.string.nfc_scan_passport_title)
            binding.messageText.text = activity.getString(R.string.nfc_scan_passport_desc)
            binding.animationView.setAnimation(R.raw.nfc_scan_passport)
        } else {
            binding.titleText.text = activity.getString(R.string.nfc_scan_id_title)
            binding.messageText.text = activity.getString(R.string.nfc_scan_id_desc)
            binding.animationView.setAnimation(R.raw.nfc_scan_id_card)
        }
        // The animation only starts after one of the two has been set for the document type.
        binding.animationView.playAnimation()

        // The screen starts with the subtitle hidden.
        updateSkipLayout(false)
    }

    // The "skip" link shows once a chip read has been tried
    fun updateSkipLayout(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden subtitle takes no room in the layout.
        binding.subtitleText.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Uploads the face read from the chip
    fun submitNfcData() {
        // Nothing is uploaded when the chip gave no photo; NfcRepository.current is lateinit, so
        // this throws if no repository has been built yet.
        NfcRepository.current.photo?.let { upload(it, ArtifactType.NFC_FACE_IMAGE) }
    }

    private fun upload(image: Bitmap, type: ArtifactType) {
        // The bitmap is first written to a cache file, which is then sent as the multipart part
        // "file"; for the NFC face, type.key is "nfcFaceImage", since NFC_FACE_IMAGE is
        // SIGNATURE_IMAGE.
        val file = DocumentRecord.saveBitmapToCache(image, activity)
        val body = MultipartBody.Part.createFormData(
            "file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )
        // SdkState.accessToken must be set before this call; when it is null, the !! throws a
        // NullPointerException.
        networkRepository.uploadFile(SdkState.accessToken!!, body, type.key)
    }
}
