package app.camera.live

import android.content.Context
import android.content.SharedPreferences

class LocalePreferences(
    context: Context,
) {

    private val preferences: SharedPreferences = context.getSharedPreferences("sp", Context.MODE_PRIVATE)

    fun getPreferredLocale(): String =
        preferences.getString("preferred_locale", "sys_def")!!

    fun setPreferredLocale(localeCode: String) {
        preferences.edit().putString("preferred_locale", localeCode).apply()
    }
}
