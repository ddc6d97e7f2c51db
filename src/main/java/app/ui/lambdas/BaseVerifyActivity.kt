/*
 * Base activity that applies the user's preferred locale before the activity's context is set up,
 * and tracks network availability. attachBaseContext reads "preferred_locale" from the "sp" shared
 * preferences (default "sys_def"), turns it into a configuration override and keeps the code;
 * onResume reads it again and recreates the activity if it changed. onCreate and onResume register
 * the activity with InternetConnectionManager as its AvailabilityListener and store the result in
 * isReady, and onDestroy unregisters it. onCreate also sets the title from the manifest label and
 * copies the resource layout direction onto the window.
 */
package app.ui.lambdas

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.camera.live.InternetConnectionManager
import app.camera.live.LocaleUtils
import app.camera.live.LocalePreferences
import app.nfc.data.AvailabilityListener
import app.nfc.data.LoggerFactory
import org.koin.core.component.KoinComponent

abstract class BaseVerifyActivity : AppCompatActivity(), KoinComponent, AvailabilityListener {

    open val tag = "BaseActivity"
    val logger = LoggerFactory.createLogger(this::class.java.simpleName)

    lateinit var storage: LocalePreferences
    private lateinit var oldPrefLocaleCode: String


    /**
     * Final so subclasses keep the locale override; the override is applied before
     * super.attachBaseContext, while no resources have been created yet.
     */
    final override fun attachBaseContext(newBase: Context) {
        if (!this::storage.isInitialized) {
            storage = LocalePreferences(newBase)
        }
        storage.getPreferredLocale()
        oldPrefLocaleCode = newBase.getSharedPreferences(
            "sp",
            MODE_PRIVATE
        ).getString("preferred_locale", "sys_def")!!

        val locale = LocaleUtils.localeFromCode(oldPrefLocaleCode)
        val config = LocaleUtils.createLocaleConfiguration(locale)
        applyOverrideConfiguration(config)

        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isReady = InternetConnectionManager.instance.registerConnectivityManager(this, this)
        try {
            val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            val titleRes = info.labelRes
            if (titleRes != 0) {
                setTitle(titleRes)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }

    override fun onResume() {
        val currentLocale = getSharedPreferences(
            "sp",
            MODE_PRIVATE
        ).getString("preferred_locale", "sys_def")!!
        // Recreate when the preferred locale changed since the context was attached
        if (oldPrefLocaleCode != currentLocale) {
            recreate()
            oldPrefLocaleCode = currentLocale
        }
        super.onResume()
        isReady = InternetConnectionManager.instance.registerConnectivityManager(this, this)
    }


    /**
     * Starts true, then is set by each register call in onCreate and onResume and back to true by
     * onAvailable.
     */
    var isReady = true

    override fun onAvailable() {
        logger.log("onAvailable: ")
        isReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        InternetConnectionManager.instance
            .unregisterConnectivityManager(this)
    }
}
