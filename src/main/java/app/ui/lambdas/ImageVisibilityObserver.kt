/*
 * Shows the back-card scan image when the flag is true and hides it otherwise; INVISIBLE keeps the
 * view's layout space.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class ImageVisibilityObserver(private val activity: CameraXLiveActivity) : Function1<Boolean, Unit> {
    override fun invoke(isAnalyzed: Boolean) {
        activity.binding.imgBackcrdScan.visibility = if (isAnalyzed) View.VISIBLE else View.INVISIBLE
    }
}
