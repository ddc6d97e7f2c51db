/*
 * On every invoke, resolves a SkipNfcLiveNessViewModel from the given component's Koin scope, with
 * no qualifier or parameters, and returns it typed as Any?.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.auth.viewmodel.SkipNfcLiveNessViewModel
import org.koin.android.ext.android.getKoinScope

class SettingsViewModelResolver(
    private val callbacks: ComponentCallbacks
) : () -> Any? {
    override fun invoke(): Any? {
        return callbacks.getKoinScope().get<SkipNfcLiveNessViewModel>(
            SkipNfcLiveNessViewModel::class,
            null,
            null
        )
    }
}
