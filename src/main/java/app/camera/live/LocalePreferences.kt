/*
 * Keeps the preferred locale code in the private preferences file "sp"; reads return "sys_def"
 * when nothing has been saved yet.
 */
package app.camera.live

import android.content.Context
import android.content.SharedPreferences
import java.net.NetworkInterface

class LocalePreferences(
    context: Context,
) {

    private val preferences: SharedPreferences = context.getSharedPreferences("sp", Context.MODE_PRIVATE)

    fun getPreferredLocale(): String =
        preferences.getString("preferred_locale", "sys_def")!!

    fun setPreferredLocale(localeCode: String) {
        // apply() updates the in-memory value at once, so getPreferredLocale sees it immediately,
        // while the disk write happens asynchronously.
        preferences.edit().putString("preferred_locale", localeCode).apply()
    }

    companion object {
        // The Wi-Fi MAC address where the platform still gives it, else Android's placeholder
        val macAddress: String
            get() = NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }?.hardwareAddress
                ?.joinToString(":") { "%02X".format(it) } ?: "02:00:00:00:00:00"
    }
}
