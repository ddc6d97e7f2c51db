/*
 * Back-press handler for LiveNessActivity that ignores the callback argument and only calls the
 * activity's showBackDialog.
 */
package app.ui.lambdas

import androidx.activity.OnBackPressedCallback
import rentabex.verify.sdk.ui.LiveNessActivity

class LiveNessBackCallback(val activity: LiveNessActivity) : (OnBackPressedCallback) -> Unit {

    override fun invoke(callback: OnBackPressedCallback) {
        with(activity) {
            showBackDialog()
        }
    }

}
