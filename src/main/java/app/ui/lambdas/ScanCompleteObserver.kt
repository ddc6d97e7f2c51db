/*
 * Reacts to a scan-complete value by logging it and showing or hiding the activity's completion
 * layout.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class ScanCompleteObserver(private val activity: CameraXLiveActivity) : (Any?) -> Unit {
    override fun invoke(isComplete: Any?) {
        // The cast throws ClassCastException if the value is null or not a Boolean.
        val complete = isComplete as Boolean
        activity.logger.log("observeViewModel: scan complete")
        activity.binding.lyoutScanComplete.visibility = if (complete) View.VISIBLE else View.GONE
    }
}
