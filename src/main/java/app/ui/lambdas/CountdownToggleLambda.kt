/*
 * Cancels the overlay's countdown timer when called with true and starts it when called with
 * false; a null timer is skipped.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

// Lambda for the countdown.
class CountdownToggleLambda(
    private val activity: CameraXLiveActivity
) : (Boolean) -> Unit {
    override operator fun invoke(isTaking: Boolean) {
        if (isTaking) {
            activity.cameraOverlayManager.countdownTimer?.cancel()
        } else {
            activity.cameraOverlayManager.countdownTimer?.start()
        }
    }
}
