/*
 * Back-press handler that lets the default back action run only when the view model reports NFC as
 * disabled.
 */
package app.ui.lambdas

import androidx.activity.OnBackPressedCallback
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class SkipNfcBackCallback(val activity: SkipNfcLiveNessActivity) : (OnBackPressedCallback) -> Unit {

    override fun invoke(callback: OnBackPressedCallback) {
        // A true or null value does nothing here. Disabling the callback first stops onBackPressed
        // from dispatching back into it.
        if (activity.viewModelLazy.value.nfcState.enabled.value == false) {
            callback.isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }

}
