/*
 * When invoked with true, calls unbindAll on the activity's camera provider. The safe call skips a
 * null provider, and false does nothing.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraUnbindLambda(val activity: CameraXLiveActivity) : (Boolean) -> Unit {

    override fun invoke(unbind: Boolean) {
        with(activity) {
            if (unbind) {
                assert(cameraOverlayManager.cameraProvider != null)
                cameraOverlayManager.cameraProvider?.unbindAll()
            }
        }
    }

}
