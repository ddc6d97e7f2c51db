/*
 * A countdown timer for the liveness activity that ticks every second without acting and decides
 * when it runs out whether to restart.
 */
package app.ui.lambdas

import android.os.CountDownTimer
import rentabex.verify.sdk.ui.LiveNessActivity

internal class LivenessCountDownTimer(private val activity: LiveNessActivity, millisInFuture: Long) : CountDownTimer(
    millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {

    }

    // Keeps counting while the check is still running, otherwise offers a new start.
    override fun onFinish() {
        try {
            if (!activity.result.isInProgress) {
                activity.showStartButton()
                // The timeout for the next run is set to 15000 ms.
                activity.timeoutMillis = 15000
            } else {
                // A null countDownTimer throws here, and the catch below only prints it.
                activity.countDownTimer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
