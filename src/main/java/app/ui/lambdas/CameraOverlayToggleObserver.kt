/*
 * On each emission with showImage true, closes the overlay manager's current image if there is
 * one. Emissions of false do nothing.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraOverlayToggleObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(showImage: Boolean) {
        val cameraOverlayManager = activity.cameraOverlayManager
        if (showImage) {
            val image = cameraOverlayManager.currentImage
            if (image != null) {
                image.close()
            }
        }
    }
}
