/*
 * Suspend wrapper that passes the IsoDep and BAC key to the repository and returns its
 * possibly-null read result.
 */
package app.auth.viewmodel

import android.nfc.tech.IsoDep
import auth.NfcReadResult
import org.jmrtd.BACKey

class ReadNfcCoroutine(
    private val nfcViewModel: NfcViewModel,
    private val isoDep: IsoDep,
    private val bacKey: BACKey
)  {

    suspend fun run(): NfcReadResult? {
        return nfcViewModel.nfcRepository.readNfcData(isoDep, bacKey)
    }
}
