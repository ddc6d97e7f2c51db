/*
 * Shows the handler's loading state when invoked, ignoring the disposable it receives, which may
 * be null.
 */
package app.nfc.data

import app.auth.PassportResultHandler
import io.reactivex.disposables.Disposable

class DisposeCallback(private val presenter: PassportResultHandler) : (Disposable?) -> Unit {
    override fun invoke(p1: Disposable?) {
        presenter.showLoading()
    }
}
