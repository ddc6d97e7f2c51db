/*
 * Forwards each emitted success flag to the NFC activity's displayResult.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.NfcActivity

class NfcResultObserver : Function1<Boolean, Unit> {
    private val activity: NfcActivity

    constructor(activity: NfcActivity) {
        this.activity = activity
    }

    override fun invoke(success: Boolean) {
        activity.displayResult(success)
    }
}
