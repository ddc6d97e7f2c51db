/*
 * Forwards each emitted analyzing flag, together with the activity, to CameraXLiveActivity's
 * static notifyDestroyState.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraToggleObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(isAnalyzing: Boolean) {
        CameraXLiveActivity.notifyDestroyState(activity, isAnalyzing)
    }
}
