/*
 * Handles back presses on the NFC screen. While the content root layout is visible, the press is
 * ignored; otherwise the activity asks the user to confirm leaving.
 */
package app.ui.lambdas

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import rentabex.verify.sdk.ui.NfcActivity

class BackPressCallback(private val activity: NfcActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        if (activity.binding!!.contentBinding.rootLayout.isVisible) {
            return
        }
        activity.showBackConfirmDialog()
    }
}
