/*
 * Passes each emitted error message, null included, to the NFC activity's showError.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.NfcActivity

class NfcErrorObserver(private val activity: NfcActivity) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        activity.showError(message)
    }
}
