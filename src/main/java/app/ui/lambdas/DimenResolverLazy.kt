/*
 * Each invoke fetches a ScreenHelper from the owner's Koin scope, and this class keeps no cached
 * copy.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.camera.live.ScreenHelper
import org.koin.android.ext.android.getKoinScope

class DimenResolverLazy(val owner: ComponentCallbacks) : () -> ScreenHelper {

    override fun invoke(): ScreenHelper {
        return owner.getKoinScope().get()
    }

}
