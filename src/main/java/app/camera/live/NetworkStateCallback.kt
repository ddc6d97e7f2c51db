package app.camera.live

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import app.ui.lambdas.BaseVerifyActivity

/**
 * [ConnectivityManager.NetworkCallback] that drives [InternetConnectionManager]'s
 * connectivity state machine.
 *
 *  **[onAvailable]**
 * When a network becomes available (previously disconnected), the callback sets
 * [InternetConnectionManager.isConnected] to `true`, invokes
 * [InternetConnectionManager.RefreshListener.onAvailable] so the UI can resume,
 * and dismisses the disconnection dialog if it was showing.
 *
 *  **[onLost]**
 * When the connection is lost (previously connected), the callback guards against
 * duplicate notifications by only firing when the previous state was
 * `connected`.  It then flips [InternetConnectionManager.isConnected] to `false`,
 * marks the listening activity as not ready and calls
 * [InternetConnectionManager.showDisconnectedDialog] with whether that activity
 * is still active.
 */
class NetworkStateCallback(
    private val monitor : InternetConnectionManager,
) : ConnectivityManager.NetworkCallback()
{
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // Repeated onAvailable calls, for example one per network, do nothing until a loss has
        // been recorded.
        if (monitor.isConnected) return

        Log.d("ErrorUtility", "onAvailable: connection available")

        monitor.isConnected = true
        monitor.listener?.onAvailable()
        // If dialog is showing, dismiss it
        monitor.dialog?.dismiss()
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // After the first loss, further onLost calls return here until onAvailable sets
        // isConnected again.
        if (!monitor.isConnected) return

        // Guard against duplicate onLost calls:
        // Only proceed once per disconnect event.
        monitor.isConnected = false
        Log.d("ErrorUtility", "onLost: connection lost")

        // Without a listener, no dialog is shown. The cast throws if the listener is not a
        // BaseVerifyActivity.
        val activity = (monitor.listener ?: return) as BaseVerifyActivity
        activity.isReady = false

        // False once the activity is finishing or destroyed. It is passed along with the activity.
        val isActive = !activity.isFinishing && !activity.isDestroyed

        InternetConnectionManager.instance.showNoInternetDialog(activity, isActive)
    }
}
