/*
 * Detaches the analyzer from the camera overlay's image analysis use case when called with true;
 * false changes nothing.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

// Lambda for the analyzer.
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
