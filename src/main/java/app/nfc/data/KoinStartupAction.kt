/*
 * A Koin start-up block: invoked with a KoinApplication, it binds the given Android context and
 * loads AppModules.modules.
 */
package app.nfc.data

import android.content.Context
import app.di.AppModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

class KoinStartupAction(private val context: Context) : (KoinApplication) -> Unit {
    override fun invoke(application: KoinApplication) {
        application.apply {
            androidContext(context)
            modules(
                AppModules.modules
            )
        }
    }
}
