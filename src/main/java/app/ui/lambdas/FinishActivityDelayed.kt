/*
 * Suspends for two seconds and then finishes the skip-NFC liveness activity; the caller supplies
 * the coroutine.
 */
package app.ui.lambdas

import kotlinx.coroutines.delay
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class FinishActivityDelayed(private val activity: SkipNfcLiveNessActivity) {
    suspend fun run() {
        delay(2000)
        activity.finish()
    }
}
