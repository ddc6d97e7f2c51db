/*
 * Tracks whether the device has internet access and shows a no-internet dialog anchored to the
 * bottom of the screen. Calls to registerConnectivityManager must be paired with
 * unregisterConnectivityManager. A shared count means only the first registration requests a
 * network callback, and only the call that brings the count back to zero releases it. Each
 * registration replaces the stored listener. showNoInternetDialog builds the dialog on the UI
 * thread and sizes it through ScreenHelper conversions.
 */
package app.camera.live

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.nfc.data.AvailabilityListener
import app.nfc.databinding.NfcStatusBinding
import rentabex.verify.sdkNew.R

class InternetConnectionManager {
    var listener: AvailabilityListener? = null
    var dismissOnClick: Boolean = false
    var converter: ScreenHelper? = null
    var dialog: Dialog? = null
    /**
     * Counts registrations not yet matched by an unregistration: the system callback is requested
     * when this goes from 0 to 1 and released when it returns to 0.
     */
    var registrationCount = 0
    var isConnected = true

    var connectivityManager: ConnectivityManager? = null

    /**
     * A single callback object, so the instance given to requestNetwork is the same one later
     * given to unregisterNetworkCallback.
     */
    val networkCallback = NetworkStateCallback(this)

    companion object {
        val instance: InternetConnectionManager = InternetConnectionManager()

        private fun dismissOnClick(
            manager: InternetConnectionManager,
            dialog: Dialog,
            it: View?
        ) {
            // Retry closes the dialog only when dismissOnClick is true; otherwise the tap has no
            // effect here.
            if (manager.dismissOnClick) {
                dialog.dismiss()
            }
        }

        fun inflateNoInternetDialog(
            shouldShow: Boolean, manager: InternetConnectionManager,
            activity: FragmentActivity
        ) {
            // Returns before creating ScreenHelper or any dialog when shouldShow is false.
            if (!shouldShow) return
            manager.converter = ScreenHelper(activity)
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding: NfcStatusBinding = NfcStatusBinding.inflate(dialog.layoutInflater)
            dialog.setContentView(binding.root)

            // Set up Lottie animation
            binding.imgScanFailure.setAnimation(R.raw.failure)

            // Show button and set scaled values
            binding.btnRetry.visibility = View.VISIBLE

            // Apply scaled values
            val padding = manager.converter!!.dpToPxSpacing(16)
            binding.root.setPadding(padding, padding, padding, padding)
            val layoutParams = binding.imgScanFailure.layoutParams
            layoutParams.width = manager.converter!!.dpToPxWidth(56)
            layoutParams.height = manager.converter!!.dpToPxHeight(56)
            binding.imgScanFailure.layoutParams = layoutParams
            (binding.imgScanFailure.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                manager.converter!!.dpToPxSpacing(8), 0, 0
            )

            // The converted size is applied as raw pixels (COMPLEX_UNIT_PX), so the system font
            // scale is not applied on top of it.
            binding.txtScanCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX,  manager.converter!!.dpToPxTextSize(18).toFloat())
            (binding.txtScanCompleted.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                manager.converter!!.dpToPxSpacing(24), 0,
                manager.converter!!.dpToPxSpacing(24)
            )

            binding.txtBtnRetry.setPadding(
                0,
                manager.converter!!.dpToPxSpacing(12), 0,
                manager.converter!!.dpToPxSpacing(12)
            )
            binding.txtBtnRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.converter!!.dpToPxTextSize(16).toFloat())

            binding.btnRetry.radius = manager.converter!!.dpToPx(8).toFloat()

            binding.btnRetry.setOnClickListener {
                dismissOnClick(
                    manager,
                    dialog,
                    it
                )
            }

            dialog.show()
            // Not cancelable, so back presses and outside touches do not close the dialog.
            dialog.setCancelable(false)
            val window = dialog.window

            if (window != null) {
                // Window settings are applied after show(): full width, height wrapping the
                // content, a transparent background so the layout's own shape shows, and bottom
                // gravity with DialogAnimation.
                window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes.windowAnimations = R.style.DialogAnimation // Add animations
                window.setGravity(Gravity.BOTTOM)
            }
            // Overwritten on each call, so it holds the most recently built dialog.
            manager.dialog = dialog
        }
    }

    fun showNoInternetDialog(activity: FragmentActivity, shouldShow: Boolean) {
        // Builds the dialog on the activity's UI thread, so callers on other threads can use this
        // method.
        activity.runOnUiThread {
            inflateNoInternetDialog(shouldShow, this, activity)
        }
    }

    fun registerConnectivityManager(
        activity: Activity,
        onInternetAvailabilityListener: AvailabilityListener
    ): Boolean {
        Log.d("ErrorUtility", "registerConnectivityManager: ${activity.localClassName}")
        this.listener = onInternetAvailabilityListener
        // Only the first registration fetches the service and requests a network with internet
        // over Wi-Fi or cellular; later registrations only raise the count.
        if (this.registrationCount == 0) {
            connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()
            connectivityManager?.requestNetwork(request, networkCallback)
        }
        this.registrationCount++
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // Reports the state at registration time: true only if an active network exists, is
        // connected or connecting, and is available; no active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting && activeNetwork.isAvailable
    }

    fun unregisterConnectivityManager(activity: Activity) {
        // Decrements before checking, so the callback is released only when this call brings the
        // count to exactly 0; for example, two registrations need two calls.
        this.registrationCount--
        if (this.registrationCount == 0) {
            Log.d("ErrorUtility", "unregisterConnectivityManager: ${activity.localClassName}")
            val connectivityManager =
                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(this.networkCallback)
        }
    }
}
