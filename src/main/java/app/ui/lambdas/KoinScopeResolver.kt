/*
 * On every invoke, resolves a ScreenHelper from the given component's Koin scope, with no
 * qualifier or parameters, and returns it typed as Any?.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.camera.live.ScreenHelper
import org.koin.android.ext.android.getKoinScope

class KoinScopeResolver(
    private val callbacks: ComponentCallbacks
) : () -> Any? {
    override fun invoke(): Any? {
        return callbacks.getKoinScope().get<ScreenHelper>(
            ScreenHelper::class,
            null,
            null
        )
    }
}
