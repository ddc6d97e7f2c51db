/*
 * Boolean callback that shows lytTransparent on true and sets it to GONE on false, which frees its
 * layout space.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraTransparentVisibilityLambda(val activity: CameraXLiveActivity) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        with(activity) {
            binding.lytTransparent.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

}
