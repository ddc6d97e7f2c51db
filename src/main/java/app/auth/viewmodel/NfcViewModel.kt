/*
 * Coordinates the NFC read of the chosen document and the move to the next screen. Passports go
 * straight to the repository by tag. Other documents build a BAC key from the MRZ fields in
 * nfcLiveData and start a read chain from mainScope, which installs a fresh scope that the read
 * runs in. Both scopes are cancelled when the view model is cleared.
 */
package app.auth.viewmodel

import android.app.Application
import android.content.Intent
import android.nfc.Tag
import android.nfc.tech.IsoDep
import androidx.lifecycle.ViewModel
import org.jmrtd.BACKey
import core.ReadState
import app.nfc.data.NfcRepository
import app.nfc.data.SessionHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import rentabex.verify.sdk.model.TagProvider
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import rentabex.verify.sdkNew.R

class NfcViewModel(
    val nfcLiveData: NfcLiveData,
    private val app: Application,
    val nfcRepository: NfcRepository
) :
    ViewModel() {
    /**
     * A public var that BacSessionCoroutine replaces for each read, so cancelScope and onCleared
     * cancel only the latest scope.
     */
    var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Uses a plain Job, so a child failing with an uncaught exception cancels this scope and later
     * launches in it do not start.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    fun cancelScope() {
        scope.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
        mainScope.cancel()
    }

    fun getRepositoryState(): ReadState {
        return nfcRepository.readState
    }

    /**
     * Sets isNfcDone before any read begins, and docType must be non-null. For non-passports, all
     * three MRZ fields must be non-empty and a tag must be present; an empty documentNumber, for
     * example, skips the read entirely.
     */
    fun startNfcScan() {
        nfcLiveData.isNfcDone.value = true
        val isPassport =
            nfcLiveData.docType.value!!.equals(app.getString(R.string.e_passport), ignoreCase = true)
        if (isPassport) // If document is passport
        {
            // TagProvider.getTag() yields an IsoDep. The passport path passes its underlying Tag,
            // while the ID path passes the IsoDep itself.
            if (TagProvider.getTag() != null) nfcRepository.readTag(
                TagProvider.getTag()!!.tag
            )
        } else {
            if (
                nfcLiveData.documentNumber.value!!.length > 0
                && nfcLiveData.dateOfExpiry.value!!.length > 0
                && nfcLiveData.dateOfBirth.value!!.length > 0
                && TagProvider.getTag() != null
            ) {
                // Get the MRZ data for the BAC (Basic Access Control)
                // key.
                val bacKey = BACKey(
                    nfcLiveData.documentNumber.value,
                    nfcLiveData.dateOfBirth.value,
                    nfcLiveData.dateOfExpiry.value
                )
                // Cancel any existing coroutine scope
                scope.cancel()
                // Start the BAC session
                startBacSession(TagProvider.getTag()!!, bacKey)
            }
        }
    }

    /**
     * Launched in mainScope rather than scope, because startNfcScan has just cancelled scope and a
     * cancelled scope starts no new coroutines.
     */
    fun startBacSession(isoDep: IsoDep, bacKey: BACKey) {
        mainScope.launch {
            BacSessionCoroutine(this@NfcViewModel, isoDep, bacKey).run()
        }
    }

    /**
     * Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK, and
     * CLEAR_TASK drops the existing task. Each branch targets SkipNfcLiveNessActivity with the
     * document type under the doc_key extra.
     */
    fun openLivenessScreen() {
        if (SessionHolder.instance.config.skipLiveness) {
            val intent: Intent = Intent(app, SkipNfcLiveNessActivity::class.java)
            intent.putExtra(
                app.getString(R.string.doc_key),
                nfcLiveData.docType.value
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            app.startActivity(intent)
        } else {
            if (nfcLiveData.docType.value!!.equals(
                    app.getString(R.string.e_passport),
                    ignoreCase = true
                )
            ) {
                val intent: Intent = Intent(app, SkipNfcLiveNessActivity::class.java)
                intent.putExtra(
                    app.getString(R.string.doc_key),
                    nfcLiveData.docType.value
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                app.startActivity(intent)
            } else {
                val intent: Intent = Intent(app, SkipNfcLiveNessActivity::class.java)
                intent.putExtra(
                    app.getString(R.string.doc_key),
                    nfcLiveData.docType.value
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                app.startActivity(intent)
            }
        }
    }

    /**
     * Hands the raw tag to the repository with no document-type or MRZ check.
     */
    fun onNfcTagDiscovered(tag: Tag) {
        nfcRepository.readTag(tag)
    }

    companion object {
        var launchCount: Int = 0
    }
}
