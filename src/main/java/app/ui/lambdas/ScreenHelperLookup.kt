/*
 * Each call resolves the ScreenHelper from the Koin scope of the given component, with no
 * qualifier and no parameters.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.camera.live.ScreenHelper
import kotlin.jvm.functions.Function0
import org.koin.android.ext.android.getKoinScope

internal class ScreenHelperLookup(private val owner: ComponentCallbacks) : Function0<ScreenHelper> {
    override fun invoke(): ScreenHelper {
        return owner.getKoinScope().get<ScreenHelper>(clazz = ScreenHelper::class, null, null)
    }
}
