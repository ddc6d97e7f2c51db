/*
 * Each invoke fetches a ScanDocumentViewModel from the owner's Koin scope, so the Koin definition
 * decides whether the instance is reused.
 */
package app.ui.lambdas

import android.content.ComponentCallbacks
import app.auth.viewmodel.ScanDocumentViewModel
import org.koin.android.ext.android.getKoinScope

class LivenessViewModelLazy(val owner: ComponentCallbacks) : () -> ScanDocumentViewModel {

    override fun invoke(): ScanDocumentViewModel {
        return owner.getKoinScope().get()
    }

}
