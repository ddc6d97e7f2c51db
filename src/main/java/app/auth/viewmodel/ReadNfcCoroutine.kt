package app.auth.viewmodel

import android.nfc.tech.IsoDep
import auth.NfcReadResult
import mrz.MrzKey

class ReadNfcCoroutine(
    private val nfcViewModel: NfcViewModel,
    private val isoDep: IsoDep,
    private val bacKey: MrzKey
)  {

    suspend fun run(): NfcReadResult? {
        return nfcViewModel.nfcRepository.readNfcData(isoDep, bacKey)
    }
}
