package app.nfc.data

import android.location.Location
import app.ui.lambdas.ScanModelHolder

/** Receives the location found by [app.camera.live.LocationFinder] and starts the verification with it. */
class LocationHolder(val owner: ScanModelHolder) {
    fun onLocationResult(location: Location, address: String) {
        owner.screen.viewModelLazy.value.startVerification(location.latitude, location.longitude)
    }
}
