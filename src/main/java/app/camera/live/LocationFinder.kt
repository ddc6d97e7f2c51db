/*
 * Obtains one device location with a readable address for a LocationHolder. startLocationUpdates
 * stores the holder and, with fine-location permission, listens to GPS while scheduling a
 * 10-second fallback. The first GPS fix, or the fallback's last known location, is
 * reverse-geocoded and delivered. The holder field is the shared state: a delivered fix clears it,
 * and both delivery paths check it before calling back.
 */
package app.camera.live

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.nfc.data.LocationHolder
import java.io.IOException
import java.util.Locale

class LocationFinder(private val activity: FragmentActivity) : LocationListener {

    val locationManager =
        activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    var locationCallback: LocationHolder? = null

    fun startLocationUpdates(locationCallback: LocationHolder) {
        this.locationCallback = locationCallback
        if (ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without permission only the request is made, with request code 1; nothing in this
            // class starts updates once the grant arrives.
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1
            )
        } else {
            // The minimum interval is 6 * 10000 ms = 60 s, and the minimum distance between GPS
            // updates is 10 m.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 6 * 10000L, 10f, this
            )
            // Runs on the main looper after 10 s, whether or not a fix has arrived.
            Handler(Looper.getMainLooper()).postDelayed({
                deliverLastKnownLocation()
            }, 10000L)
        }
    }

    override fun onLocationChanged(location: Location) {
        locationCallback?.let { callback ->
            val address = reverseGeocode(location)
            callback.onLocationResult(location, address)
            locationManager.removeUpdates(this)
            locationCallback = null // the delayed fallback then delivers nothing more
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}

    private fun deliverLastKnownLocation() {
        // Updates stop here, so a GPS fix that arrives after the fallback is never delivered.
        locationManager.removeUpdates(this)
        var location =
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: locationManager.getLastKnownLocation(
                LocationManager.NETWORK_PROVIDER
            )
        // GPS is tried first and the network provider second; if both are null, the default point
        // below is used.
        if (location != null && locationCallback != null) {
            val address = reverseGeocode(location)
            locationCallback?.onLocationResult(location, address)
        } else {
            // No last known location or no callback: fall back to a default location
            val defaultLocation = Location("default").apply {
                latitude = 0.0
                longitude = 0.0
            }
            // The default point is still reverse-geocoded, and it is delivered only if a holder
            // remains.
            val address = reverseGeocode(defaultLocation)
            locationCallback?.onLocationResult(defaultLocation, address)
        }
    }

    fun reverseGeocode(location: Location): String {
        val geocoder = Geocoder(activity, Locale.getDefault())
        // Asks the geocoder for at most one result; an IOException is printed and treated as no
        // address.
        try {
            val addresses =
                geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                return addresses[0]?.getAddressLine(0) ?: "Unknown location"
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return "Unknown location" // Return default string if no address is found
    }
}
