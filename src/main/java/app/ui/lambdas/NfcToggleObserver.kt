/*
 * Forwards each connectivity flag to the NFC activity's handleInternetConnectionData.
 */
package app.ui.lambdas

import rentabex.verify.sdk.ui.NfcActivity

class NfcToggleObserver(private val activity: NfcActivity) : Function1<Boolean, Unit> {
    override fun invoke(isConnected: Boolean) {
        activity.handleInternetConnectionData(isConnected)
    }
}
