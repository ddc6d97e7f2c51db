/*
 * Observer that shows the activity's glare warning text on true and sets it to GONE on false,
 * logging each call.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class GlareVisibilityObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(isGlare: Boolean) {
        activity.logger.log("observeViewModel: glare")
        activity.binding.txtGlare.visibility = if (isGlare) View.VISIBLE else View.GONE
    }
}
