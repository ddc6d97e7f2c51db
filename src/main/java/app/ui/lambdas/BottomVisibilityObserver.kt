/*
 * Observer that shows the activity's bottom layout on true and sets it to GONE on false, logging
 * each call.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class BottomVisibilityObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(isBottom: Boolean) {
        activity.logger.log("observeViewModel: bottom")
        activity.binding.lytBottom.visibility = if (isBottom) View.VISIBLE else View.GONE
    }
}
