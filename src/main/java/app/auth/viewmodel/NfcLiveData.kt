package app.auth.viewmodel

import androidx.lifecycle.MutableLiveData
import app.nfc.data.SessionHolder
import core.SessionManager

class NfcLiveData {
    val docType = MutableLiveData("")
    val primaryField = MutableLiveData("")
    val secondaryField = MutableLiveData("")
    val tertiaryField = MutableLiveData("")
    val isBusy = MutableLiveData(false)
    val scanProgress = MutableLiveData(0)
    val isCaptureDone = MutableLiveData(false)
    val isNfcDone = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()
    val progressValue = MutableLiveData(0)
    val isNfcReading = MutableLiveData(false)

    init {
        SessionHolder.instance.config.load()
        val session = SessionManager.DEFAULTS
        primaryField.value = session.document.dateOfBirth
        secondaryField.value = session.document.dateOfExpiry
        tertiaryField.value = session.document.nationality
    }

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
