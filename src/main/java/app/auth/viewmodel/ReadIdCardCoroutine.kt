/*
 * Runs the repository read on the IO dispatcher. When a result comes back, it marks reading as
 * started, sets progress to 100 and posts any error string from readData(). A null result leaves
 * the LiveData untouched.
 */
package app.auth.viewmodel

import android.nfc.tech.IsoDep
import android.util.Log
import org.jmrtd.BACKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReadIdCardCoroutine(
    private val nfcViewModel: NfcViewModel,
    private val isoDep: IsoDep,
    private val bacKey: BACKey
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            ReadNfcCoroutine(nfcViewModel, isoDep, bacKey).run()
        }?.let { data ->
            Log.d("NFCViewModel", "readIdCardNfcData: ${100}")
            nfcViewModel.nfcLiveData.startNfcReading()
            nfcViewModel.nfcLiveData.setProgress(100)
            data.readData()?.let { error ->
                nfcViewModel.nfcLiveData.setError(error) }
        }
    }
}
