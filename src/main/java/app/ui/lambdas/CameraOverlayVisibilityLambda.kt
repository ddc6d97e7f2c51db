/*
 * Boolean callback that shows the activity's overlay on true and sets it to GONE on false.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraOverlayVisibilityLambda(val activity: CameraXLiveActivity) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        with(activity) {
            binding.overlay.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

}
