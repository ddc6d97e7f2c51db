/*
 * Receives the result of a still capture in the liveness activity. A failure clears the
 * in-progress flag and brings back the start button. A success turns the frame into PNG bytes,
 * stores and uploads them, and plays the success animation, whose listener finishes the activity.
 */
package app.ui.lambdas

import android.graphics.Bitmap
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import app.nfc.data.DocumentRecord
import java.io.ByteArrayOutputStream
import rentabex.verify.sdk.ui.LiveNessActivity

internal class CapturedImageHandler(private val activity: LiveNessActivity) :
    ImageCapture.OnImageCapturedCallback() {

    override fun onError(exc: ImageCaptureException) {
        // No selfie: the check starts over from the start button
        activity.result.isInProgress = false
        activity.binding.statusView.visibility = View.GONE
        activity.showStartButton()
    }

    override fun onCaptureSuccess(image: ImageProxy) {
        // A null image or a null bitmap leaves imageBytes null, and then nothing happens beyond
        // closing the proxy.
        val imageBytes =
            image.image?.let {
                LiveNessActivity.imageToBitmap(activity, it)
            }?.let {
                ByteArrayOutputStream().apply {
                    it.compress(Bitmap.CompressFormat.PNG, 100, this)
                }.toByteArray()
            }
        // The proxy is closed on both paths, so the capture buffer is released even when no bytes
        // were produced.
        image.close()

        imageBytes?.let { safeBytes ->
            DocumentRecord.DEFAULTS.checkReleaseBuild().selfieImage = safeBytes
            activity.uploadLivenessImage(safeBytes)
            val binding = activity.binding

            binding.captureLayout.visibility = View.INVISIBLE
            binding.successLayout.visibility = View.VISIBLE
            binding.animationView.apply {
                playAnimation()
                // Playback stops at frame 80, and the listener's end callback stores the bytes
                // again and finishes the activity.
                setMaxFrame(80)
                addAnimatorListener(ImageSavingAnimatorListener(activity, safeBytes))
            }
        }
    }
}
