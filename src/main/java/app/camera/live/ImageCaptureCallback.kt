/*
 * Receives CameraX captures and routes each one by the current hint: the e-passport hint saves the
 * frame, while any other hint crops it and stores it.
 */
package app.camera.live

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import rentabex.verify.sdkNew.R
import java.util.Objects

class ImageCaptureCallback(private val fragment: CameraOverlayManager) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        fragment.binding.lottieAnimationView.setMaxFrame(80)
        super.onCaptureSuccess(image)
        // requireNonNull throws if the hint has no value yet.
        val query =
            Objects.requireNonNull<String>(fragment.viewModel.cameraXLiveData.hint.getValue())
        if (query.equals(fragment.activity.getString(R.string.e_passport), ignoreCase = true)) {
            fragment.saveCapturedFrame()
        } else {
            val crop = fragment.encodeFullFrameCrop()
            // A null ready or items value does not match, so the crop goes to storeFinalResult.
            if (fragment.viewModel.cameraXLiveData.ready.getValue() == true && fragment.viewModel.cameraXLiveData.items.getValue() == false) {
                fragment.storeCaptureResult(crop)
            } else {
                fragment.storeFinalResult(crop)
            }
        }
    }
}
