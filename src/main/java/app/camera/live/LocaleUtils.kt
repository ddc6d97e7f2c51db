/*
 * Applies a preferred language to the app's resources. A stored code, or sys_def for the system
 * language, becomes a Locale that is always set as the JVM default, and is written into the
 * resource configuration along with its layout direction only when it differs from the current
 * locale.
 */
package app.camera.live

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.os.ConfigurationCompat
import java.util.Locale
import locale.SupportedLanguages

object LocaleUtils {

    fun setAppLocale(baseContext: Context, prefLocaleCode: String) {
        val configuration = baseContext.resources.configuration

        val targetLocale = localeFromCode(prefLocaleCode)
        val currentLocale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) configuration.locales[0]
            else configuration.locale

        Locale.setDefault(targetLocale)

        // The check compares full locale strings and ignores case, so a target of en against a
        // current en_US still counts as different and triggers an update.
        if (!currentLocale.toString().equals(targetLocale.toString(), true)) {
            val localeConfig = createLocaleConfiguration(targetLocale)
            baseContext.resources.updateConfiguration(
                localeConfig, baseContext.resources.displayMetrics
            )
        }
    }

    fun localeFromCode(code: String): Locale {
        val langCode = if (code == "sys_def") {
            val sys = ConfigurationCompat.getLocales(
                Resources.getSystem().configuration
            ).get(0)?.language
            // The system language is used only if it is listed in SupportedLanguages.codes; a
            // missing or unlisted system language gives en.
            if (sys in SupportedLanguages.codes) sys ?: "en" else "en"
        } else code

        return Locale(langCode)
    }

    fun createLocaleConfiguration(locale: Locale): Configuration {
        val configuration = Configuration()
        // Layout direction follows the locale, so ar yields right-to-left.
        configuration.setLayoutDirection(locale)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configuration.setLocale(locale)
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else configuration.setLocale(locale)

        return configuration
    }
}
