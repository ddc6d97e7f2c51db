/*
 * Copies each emitted string into the activity's glare text view.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraSecondaryTextObserver(private val activity: CameraXLiveActivity) : Function1<String, Unit> {
    override fun invoke(text: String) {
        activity.binding.txtGlare.text = text
    }
}
