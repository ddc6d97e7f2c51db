/*
 * Handles the result of a location permission request and ends by starting verification on the
 * scan view model with coordinates. If granted, it tries a cached GPS fix and then a cached
 * network fix. A hit is reverse-geocoded and passed on at once; a miss hands a LocationHolder to
 * LocationFinder for live updates.
 */
package app.nfc.data

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.camera.live.LocationFinder
import com.permissionx.guolindev.callback.RequestCallback
import app.ui.lambdas.ScanModelHolder

// Listener for location permission result
class LocationPermissionListener(
    private val activity: FragmentActivity,
    private val owner: ScanModelHolder
) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (allGranted) {
            val locationFinder = LocationFinder(activity)
            val callback = LocationHolder(owner)
            locationFinder.locationCallback = callback

            // allGranted reflects only what was asked for. If fine location itself is still
            // missing, it is requested again with request code 1, and verification is not started
            // on this path.
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            } else {
                // The network provider is consulted only when GPS has no cached fix.
                val location = locationFinder.locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationFinder.locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

                if (location != null) {
                    locationFinder.reverseGeocode(location)
                    // locationCallback was assigned above, so this block runs with the
                    // LocationHolder built from owner.
                    locationFinder.locationCallback?.let { cb ->
                        cb.owner.screen.viewModelLazy.value.startVerification(
                            lati = location.latitude,
                            long = location.longitude
                        )
                    }
                } else {
                    // No cached fix from either provider, so fresh updates are requested instead
                    // of starting verification here.
                    locationFinder.startLocationUpdates(callback)
                }
            }
        } else {
            // Permission denied → still start verification with 0,0
            owner.screen.viewModelLazy.value.startVerification(
                lati = 0.0,
                long = 0.0
            )
        }
    }
}
