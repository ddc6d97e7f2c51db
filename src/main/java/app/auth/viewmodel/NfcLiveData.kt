/*
 * Holds the observable state of the NFC reading screen: document keys, busy and progress flags,
 * and an error message.
 */
package app.auth.viewmodel

import androidx.lifecycle.MutableLiveData
import app.nfc.data.SessionHolder
import core.SessionManager

class NfcLiveData {
    val docType = MutableLiveData("")
    val documentNumber = MutableLiveData("")
    val dateOfBirth = MutableLiveData("")
    val dateOfExpiry = MutableLiveData("")
    val isBusy = MutableLiveData(false)
    val scanProgress = MutableLiveData(0)
    val isCaptureDone = MutableLiveData(false)
    val isNfcDone = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()
    val progressValue = MutableLiveData(0)
    val isNfcReading = MutableLiveData(false)

    /**
     * Loads the shared config, then seeds three fields from the default session's document at
     * construction, so values already in the session appear before any scan.
     */
    init {
        SessionHolder.instance.config.load()
        val session = SessionManager.DEFAULTS
        documentNumber.value = session.document.dateOfBirth
        dateOfBirth.value = session.document.dateOfExpiry
        dateOfExpiry.value = session.document.nationality
    }

    /**
     * The set* helpers use postValue, so they may be called from the IO-dispatched read; several
     * posts made before the main thread runs keep only the last value.
     */
    fun setProgress(progress: Int) {
        progressValue.postValue(progress)
    }

    fun startNfcReading() {
        isNfcReading.postValue(true)
    }

    fun setError(error: String) {
        errorMessage.postValue(error)
    }
}
