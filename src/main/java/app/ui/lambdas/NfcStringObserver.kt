package app.ui.lambdas

import rentabex.verify.sdk.ui.NfcActivity

class NfcStringObserver(private val activity: NfcActivity) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        activity.showError(message)
    }
}
