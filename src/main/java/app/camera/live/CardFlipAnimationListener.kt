package app.camera.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.BitmapFactory
import app.auth.viewmodel.CameraScanViewModel
import app.nfc.data.ArtifactType
import com.bumptech.glide.Glide
import rentabex.verify.sdkNew.R

/**
 * Animator listener whose animation end starts the card-flip step.
 * When the animation completes ([onAnimationEnd]) and the title, subtitle and
 * description live-data of the [CameraScanViewModel] are all still null, it:
 *
 *  1. Resets the checked/selection/status live-data to their initial values.
 *  2. Decodes [imageBytes] into a [android.graphics.Bitmap] and hands it to the
 *     view model as an [app.nfc.data.ArtifactType.DOCUMENT_FRONT].
 *  3. Loads the card-flip GIF into [CameraOverlayManager.binding.cardImage] via
 *     Glide, using a [GifLoadListener].
 *
 * Otherwise the callback does nothing.
 */
class CardFlipAnimationListener(
    private val controller: CameraOverlayManager,
    private val imageBytes: ByteArray,
)
    : AnimatorListenerAdapter()
{

    override fun onAnimationEnd(animation: Animator) {

        super.onAnimationEnd(animation)
        val scanViewModel = controller.viewModel
        scanViewModel.run {
            // A set title, subtitle or description makes this return leave onAnimationEnd itself,
            // because run is inline. The reset, the upload and the GIF load are then all skipped.
            if (cameraXLiveData.title.value != null || cameraXLiveData.subtitle.value != null || cameraXLiveData.description.value != null) {
                return
            } else {
                // reset data
                cameraXLiveData.checked.value = false
                cameraXLiveData.clearedSelection.value = true
                cameraXLiveData.status.value = ""
            }

            // decodeByteArray returns null for bytes it cannot decode. In that case nothing is
            // uploaded, but the flip GIF still loads below.
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            bitmap?.let {
                scanViewModel.uploadDocumentImage(it, ArtifactType.DOCUMENT_FRONT)
            }
        }

        // Reached only when none of the three texts was set.
        Glide.with(controller.activity)
            .asGif()
            .load(R.drawable.card_flip)
            .listener(GifLoadListener(controller))
            .into(controller.binding.imgBackcrdScan)
    }
}
