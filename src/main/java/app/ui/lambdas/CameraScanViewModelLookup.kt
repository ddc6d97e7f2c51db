/*
 * Each call resolves a CameraScanViewModel from the Koin scope of the given component, so the
 * lookup can be handed on as a plain function.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.auth.viewmodel.CameraScanViewModel
import kotlin.jvm.functions.Function0
import org.koin.android.ext.android.getKoinScope

internal class CameraScanViewModelLookup(private val owner: ComponentCallbacks) : Function0<CameraScanViewModel> {
    override fun invoke(): CameraScanViewModel {
        // The two nulls mean no qualifier and no parameters.
        return owner.getKoinScope().get<CameraScanViewModel>(clazz = CameraScanViewModel::class, null, null)
    }
}
