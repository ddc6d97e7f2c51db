/*
 * Resolves an NfcViewModel from the owner's Koin scope each time it is invoked.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.auth.viewmodel.NfcViewModel
import org.koin.android.ext.android.getKoinScope

class KoinScopeGetter(val owner: ComponentCallbacks) : Function0<NfcViewModel> {
    override fun invoke(): NfcViewModel {
        // No qualifier or parameters are passed.
        return owner.getKoinScope().get(NfcViewModel::class, null, null)
    }
}
