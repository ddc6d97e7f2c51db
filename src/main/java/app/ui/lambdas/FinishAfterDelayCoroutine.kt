/*
 * Suspending block that waits two seconds, then finishes the activity; cancelling the coroutine
 * during the delay skips finish.
 */
package app.ui.lambdas

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class FinishAfterDelayCoroutine(private val activity: SkipNfcLiveNessActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2000L)
        activity.finish()
    }
}
