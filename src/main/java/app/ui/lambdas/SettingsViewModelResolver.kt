package app.ui.lambdas

import android.content.ComponentCallbacks
import app.auth.viewmodel.ScanViewModel2
import org.koin.android.ext.android.getKoinScope

class SettingsViewModelResolver(
    private val callbacks: ComponentCallbacks
) : () -> Any? {
    override fun invoke(): Any? {
        return callbacks.getKoinScope().get<ScanViewModel2>(
            ScanViewModel2::class,
            null,
            null
        )
    }
}
