/*
 * Logs a scan-fail message on every emission, then shows the scan-fail layout or sets it to GONE,
 * which also frees its layout space.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class ScanFailVisibilityObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        activity.logger.log("observeViewModel: scan fail")
        activity.binding.lyoutScanFail.visibility = if (show) View.VISIBLE else View.GONE
    }
}
