/*
 * Back-press handler that opens the camera activity's back dialog only while the custom loader is
 * hidden; during loading the press does nothing.
 */
package app.ui.lambdas

import android.view.View
import androidx.activity.OnBackPressedCallback
import rentabex.verify.sdk.ui.CameraXLiveActivity

class CameraBackPressCallback(private val activity: CameraXLiveActivity) : Function1<OnBackPressedCallback, Unit> {
    override fun invoke(p1: OnBackPressedCallback) {
        if (activity.binding.customLoader.root.visibility != View.VISIBLE) {
            activity.showBackDialog()
        }
    }
}
