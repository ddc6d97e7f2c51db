package app.camera.live

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope

/**
 * Thin wrapper around the [com.permissionx.guolindev.PermissionX] library that
 * encapsulates the three permission-flow callbacks (explain reason, forward to
 * settings, and final result).
 */
object PermissionHelper {

    /**
     * Called by PermissionX when the user has denied one or more permissions
     * but they can still be asked again without going to Settings.
     * Shows a dialog explaining *why* the permissions are needed and waits for
     * the user to confirm.
     */
    private fun requestExplanation(
        scope: ExplainScope,
        deniedList: List<String>,
    ) {
        // With PermissionX, OK asks again for the denied permissions. Cancel ends the flow, and
        // those permissions stay denied in the final result.
        scope.showRequestReasonDialog(
            deniedList,
            "Core fundamental are based on these permissions",
            "OK",
            "Cancel",
        )
    }

    /**
     * Called when the user selects "never ask again" (i.e. the permission is
     * permanently denied) and must manually enable it in Settings.
     * Shows a dialog instructing the user to enable the permissions manually.
     */
    private fun showSettingsDialog(
        scope: ForwardScope,
        deniedList: List<String>,
    ) {
        // OK opens the app's settings page. The permissions are checked again when the user
        // returns, before the final result is delivered.
        scope.showForwardToSettingsDialog(
            deniedList,
            "You need to allow necessary permissions in Settings manually",
            "OK",
            "Cancel",
        )
    }

    /**
     * Kicks off the permission flow for CAMERA and ACCESS_FINE_LOCATION on [activity].
     * The [callback] is invoked *after* PermissionX has finished processing the
     * user's response (or immediately if all permissions were already granted).
     */
    fun requestPermissions(
        activity: FragmentActivity,
        callback: RequestCallback,
    ) {
        // Both permissions are requested together, so allGranted is false if location alone is
        // denied, even with the camera granted. The dialog texts are fixed English strings, not
        // string resources.
        PermissionX.init(activity)
            .permissions(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            )
            .onExplainRequestReason(::requestExplanation)
            .onForwardToSettings(::showSettingsDialog)
            .request { allGranted, grantedList, deniedList ->
                // PermissionX has already resolved the user interaction;
                // forward the final result to the supplied callback.
                callback.onResult(allGranted, grantedList, deniedList)
            }

    }
}
