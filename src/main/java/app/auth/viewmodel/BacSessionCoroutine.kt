/*
 * Starts an ID-card NFC read. It gives the view model a fresh Main-dispatcher supervisor scope,
 * because the caller has just cancelled the old one. It then launches the card reader in that new
 * scope.
 */
package app.auth.viewmodel

import android.nfc.tech.IsoDep
import org.jmrtd.BACKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BacSessionCoroutine(
    private val nfcViewModel: NfcViewModel,
    private val isoDep: IsoDep,
    private val bacKey: BACKey
) {

    suspend fun run() {
        try {
            nfcViewModel.scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            nfcViewModel.scope.launch {
                ReadIdCardCoroutine(nfcViewModel, isoDep, bacKey).run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
