package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

// Описание: Лямбда для анализатора.
class AnalyzerToggleLambda(
    private val activity: CameraXLiveActivity
) : (Boolean) -> Unit {
    override operator fun invoke(isAnalyzerOn: Boolean) {
        val overlay = activity.cameraOverlayManager
        if (isAnalyzerOn) {
            overlay.imageAnalysis?.clearAnalyzer()
        }
    }
}
