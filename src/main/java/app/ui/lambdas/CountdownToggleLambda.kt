package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

// Описание: Лямбда для обратного отсчёта (countdown).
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
