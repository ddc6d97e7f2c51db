/*
 * Checks that losing the network shows the no-internet dialog on LiveNessActivity and clears its
 * ready state, and that regaining the network dismisses the dialog and sets it ready again. The
 * test drives the callbacks registered on Robolectric's shadow ConnectivityManager directly.
 */
package app.camera.live

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import rentabex.verify.sdk.ui.LiveNessActivity
import rentabex.verify.sdkNew.R

@RunWith(RobolectricTestRunner::class)
class InternetConnectionManagerTest {

    @Test
    fun theNoInternetDialogShowsWhileTheNetworkIsLost() {
        // The manager is a process singleton: start as a new process would
        InternetConnectionManager.instance.apply { registrationCount = 0; isConnected = true; dialog = null }
        val controller = Robolectric.buildActivity(LiveNessActivity::class.java).setup()
        val activity = controller.get()
        val network = shadowOf(InternetConnectionManager.instance.connectivityManager!!)
        // A copied list, so calling the callbacks cannot change what is being iterated.
        val callbacks = network.networkCallbacks.toList()
        val wifi = ShadowNetwork.newInstance(1)
        // Exactly one callback, the manager's own, is registered once the activity is set up.
        assertEquals(listOf(InternetConnectionManager.instance.networkCallback), callbacks)

        callbacks.forEach { it.onLost(wifi) }
        // Runs pending main-looper tasks before the dialog is looked up.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.no_internet), dialog.findViewById<TextView>(R.id.txt_scan_completed).text.toString())
        assertFalse(activity.isReady)

        callbacks.forEach { it.onAvailable(wifi) }
        assertFalse(dialog.isShowing)
        assertTrue(activity.isReady)
        controller.pause().stop().destroy()
    }
}
