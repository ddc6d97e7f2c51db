/*
 * Builds a device and session metadata record once the two IP address strings are known, then
 * passes it to the submitter. The instance is itself a two-argument function, so it can be handed
 * to whatever code resolves the addresses. The coordinates are fixed when the collector is
 * created. The other fields are read from the platform and from shared state only at the moment of
 * invocation.
 */
package app.auth

import android.os.Build
import app.auth.viewmodel.VerificationSubmitter
import app.nfc.data.DocumentRecord
import app.camera.live.LocalePreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rentabex.verify.sdk.model.Location
import rentabex.verify.sdk.model.MetaDataModel

class MetaDataCollector(
    private val latitude: Double,
    private val longitude: Double,
    private val callback: VerificationSubmitter
) : (String?, String?) -> Unit {
    override fun invoke(ipAddress: String?, ipAddress4: String?) {
        // Missing addresses become the literal "Unknown" rather than null.
        val ipAddr = ipAddress ?: "Unknown"
        val ipAddr4 = ipAddress4 ?: "Unknown"
        val cal = Calendar.getInstance()
        val time = cal.time
        // The English locale keeps the digits ASCII, and the formatter uses the device's default
        // time zone, so the output looks like 2024-03-05 14:07:09 in local time.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val formattedDate = formatter.format(time) ?: ""
        val currentLocation = Location(latitude, longitude)
        val os = "Android"
        val osVersion = Build.VERSION.RELEASE
        val device = DocumentRecord.getDeviceName()
        val deviceType = Build.MODEL
        // Only a stored sex of "f" or "F" yields "Female". Anything else, including null, yields
        // "Male".
        val gender = if (DocumentRecord.DEFAULTS.get().sex.equals("f", ignoreCase = true)) {
            "Female"
        } else {
            "Male"
        }
        val macAddress = LocalePreferences.macAddress
        val metaData = MetaDataModel(
            dateTime = formattedDate,
            location = currentLocation,
            ipAddress = ipAddr,
            ipAddress4 = ipAddr4,
            os = os,
            osVersion = osVersion,
            device = device,
            deviceType = deviceType,
            gender = gender,
            mac_address = macAddress
        )
        callback.invoke(metaData)
    }
}
