/*
 * Passes each visibility flag to the activity's nfcLayoutAndTextSize, which updates the skip
 * layout.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.NfcActivity

class NfcLayoutVisibilityObserver : Function1<Boolean, Unit> {
    private val activity: NfcActivity

    constructor(activity: NfcActivity) {
        this.activity = activity
    }

    override fun invoke(isVisible: Boolean) {
        activity.nfcLayoutAndTextSize.updateSkipLayout(isVisible)
    }
}
