/*
 * Acts on a permission result: when it is granted, builds a location permission listener from the
 * activity and a ScanModelHolder and passes it to PermissionHelper; a denial does nothing.
 */
package app.ui.lambdas

import app.camera.live.PermissionHelper
import app.nfc.data.LocationPermissionListener
import kotlin.jvm.functions.Function1
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

internal class PermissionResultHandler(private val activity: SkipNfcLiveNessActivity) : Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        if (granted) {
            LocationPermissionListener(
                activity,
                ScanModelHolder(activity)
            ).let { PermissionHelper.requestPermissions(activity, it) }
        }
    }
}
