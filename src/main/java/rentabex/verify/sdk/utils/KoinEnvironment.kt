/*
 * Holds the Koin instance started from the KoinStartupAction configuration.
 */
package rentabex.verify.sdk.utils

import android.content.Context
import app.nfc.data.KoinStartupAction
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/*
 * This class initializes Koin
 */
object KoinEnvironment {

    var koin: Koin? = null

    fun initKoin(context: Context) {
        // GlobalContext allows only one start.
        koin = KoinStartupAction(context = context).run { GlobalContext.startKoin(this).koin }
    }

}
