/*
 * Starts a still capture through the overlay's image capture use case when called with true, and
 * delivers the result to an ImageCaptureCallback built on the same overlay.
 */
package app.ui.lambdas

import app.camera.live.ImageCaptureCallback
import rentabex.verify.sdk.ui.CameraXLiveActivity

// Lambda for taking the photo.
class CapturePhotoToggleLambda(
    private val activity: CameraXLiveActivity
) : (Boolean) -> Unit {
    override operator fun invoke(shouldTakePhoto: Boolean) {
        val overlay = activity.cameraOverlayManager
        if (shouldTakePhoto) {
            overlay.logger.d("capturing photo")
            val capture = overlay.imageCapture
            // No capture is attempted while imageCapture is null.
            if (capture != null) {
                val executor = overlay.analysisExecutor
                val callback = ImageCaptureCallback(overlay)
                capture.takePicture(executor, callback)
            }
        }
    }
}
