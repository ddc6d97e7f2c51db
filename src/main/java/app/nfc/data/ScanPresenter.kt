/*
 * Receives scan events: loading, nullable pct progress, a passport, or an error.
 */
package app.nfc.data

import rentabex.verify.sdk.model.Passport

interface ScanPresenter {
    fun showLoading()
    fun postProgress(pct: Int?)
    fun handlePassport(passport: Passport?)
    fun handleError(error: Throwable?)
}
