/*
 * Holds the state for a verification flow that can skip NFC and liveness, and starts the final
 * submission. Construction registers a forever observer on scanDocumentViewModel.resultData
 * through ScanResultHandler, and onCleared removes it. setLivenessEnabled flips flags in the
 * shared skipNfcLiveNessLiveData. startVerification wires a VerificationSubmitter into a
 * MetaDataCollector and runs VerificationCoroutine in viewModelScope.
 */
package app.auth.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.LivenessState
import app.auth.MetaDataCollector
import app.nfc.data.DocumentRecord
import app.nfc.data.SdkState
import app.nfc.data.VerificationCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import rentabex.verify.sdk.model.ScanDocumentResult
import rentabex.verify.sdkNew.R

class SkipNfcLiveNessViewModel(
    val skipNfcLiveNessLiveData: SkipNfcLiveNessLiveData,
    private val skipLiveNessRepository: LivenessState,
    private val context: Application,
    private val scanDocumentViewModel: ScanDocumentViewModel
) : ViewModel() {

    val nfcState = UiStateHolder()
    val repository get() = scanDocumentViewModel.scanDocumentRepository
    /**
     * Kept so onCleared can detach the exact instance that was registered with observeForever.
     */
    private var resultObserver: FunctionObserver<ScanDocumentResult?>? = null

    init {
        observeDocumentState()
    }
    /**
     * Enabling sets livenessPassed and nfcRead, then marks the card as scanned when face matching
     * is off, or sets loading when it is on. Disabling only leaves livenessPassed false.
     */
    fun setLivenessEnabled(enabled: Boolean) {
        skipNfcLiveNessLiveData.livenessPassed.value = enabled
        if (!enabled) {
            skipNfcLiveNessLiveData.livenessPassed.value = false
        } else {
            skipNfcLiveNessLiveData.nfcRead.value = true
            if (!SdkState.faceMatchingEnabled) {
                skipLiveNessRepository.skipNfcLiveNessLiveData.cardScanned.value = true
            } else {
                skipNfcLiveNessLiveData.loading.value = true
            }
            return
        }
    }

    fun startVerification(lati: Double, long: Double)
    {
        val callback = ViewModelHolder(this)
        // Shared with VerificationSubmitter, which sets it to false when NFC parsing fails,
        // turning the submitted status from 1 into 2.
        val lastResults = Ref.BooleanRef()
        lastResults.element = true

        // documentNumber must be non-null or !! throws. A value equal to the e_passport string,
        // ignoring case, gives type 2 (passport); any other value gives 1.
        val docType = if (skipNfcLiveNessLiveData.documentNumber.value!!.equals(
                context.getString(R.string.e_passport), ignoreCase = true
            )
        )
            2
        else
            1
        val verificationHandler = VerificationSubmitter(
            this,
            docType,
            lastResults,
            callback
        )
        val currentDoc = DocumentRecord.DEFAULTS.document()
        val collector = MetaDataCollector(lati, long, verificationHandler)
        // The coroutine is tied to viewModelScope, so clearing the ViewModel cancels a
        // verification still in flight.
        viewModelScope.launch { VerificationCoroutine(collector, currentDoc).verify() }
    }

    override fun onCleared() {
        super.onCleared()
        // observeForever is not bound to a lifecycle, so without this removal resultData would
        // keep calling into this cleared ViewModel.
        resultObserver?.let { scanDocumentViewModel.resultData.removeObserver(it) }
        skipNfcLiveNessLiveData.loading.value = false
        skipNfcLiveNessLiveData.capturedImage.value = null
        skipNfcLiveNessLiveData.error.value = null
        skipNfcLiveNessLiveData.nfcRead.value = false
        skipNfcLiveNessLiveData.nfcFailed.value = false
        skipNfcLiveNessLiveData.faceMatched.value = false
        skipNfcLiveNessLiveData.livenessPassed.value = false
        skipNfcLiveNessLiveData.cardScanned.value = false
        // Both text fields reset to empty strings rather than null.
        skipNfcLiveNessLiveData.documentNumber.value = ""
        skipNfcLiveNessLiveData.dateOfBirth.value = ""
    }
    fun observeDocumentState() {
        val act = ScanResultHandler(this)
        val cb = FunctionObserver<ScanDocumentResult?>(act)

        val liveData = scanDocumentViewModel.resultData

        resultObserver = cb
        liveData.observeForever(cb)
    }
}
