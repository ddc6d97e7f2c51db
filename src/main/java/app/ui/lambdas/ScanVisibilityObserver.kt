/*
 * Observer that shows the activity's scan view on true and sets it to GONE on false, logging each
 * call.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class ScanVisibilityObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(isScan: Boolean) {
        activity.logger.log("observeViewModel: scan")
        activity.binding.scan.visibility = if (isScan) View.VISIBLE else View.GONE
    }
}
