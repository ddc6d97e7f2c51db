/*
 * Handles the verification outcome. On success it stops and hides the loader and its overlay,
 * shows a toast and finishes the activity after two seconds.
 */
package app.ui.lambdas

import android.view.View
import android.widget.Toast
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

internal class VerificationResultHandler(private val activity: SkipNfcLiveNessActivity) : Function1<Boolean, Unit> {

    override fun invoke(isSuccess: Boolean) {
        // A false result does nothing, so the loader stays visible.
        if (isSuccess) {
            activity.binding.loaderView.clearAnimation()
            activity.binding.loaderView.visibility = View.GONE
            activity.binding.loaderOverlay.visibility = View.GONE

            Toast.makeText(activity, "Verification retrieved successfully.", Toast.LENGTH_SHORT).show()

            // A new Main-dispatcher scope, not bound to the activity's lifecycle, runs the
            // two-second wait before finishing.
            CoroutineScope(Dispatchers.Main).launch {
                FinishActivityDelayed(activity).run()
            }
        }
    }
}
