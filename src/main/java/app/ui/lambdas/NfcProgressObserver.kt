/*
 * Forwards each emitted MRTD progress value to the NFC activity's updateMrtdProgress.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.NfcActivity

class NfcProgressObserver : Function1<Int, Unit> {
    private val activity: NfcActivity

    constructor(activity: NfcActivity) {
        this.activity = activity
    }

    override fun invoke(mrtdProgress: Int) {
        activity.updateMrtdProgress(mrtdProgress)
    }
}
