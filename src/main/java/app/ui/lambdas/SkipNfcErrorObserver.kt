/*
 * On true, stops and hides the loading view and shows the error layout with the generic went-wrong
 * message; false changes nothing, so the error state is never cleared here.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import rentabex.verify.sdkNew.R

class SkipNfcErrorObserver(private val activity: SkipNfcLiveNessActivity) : Function1<Boolean, Unit> {
    override fun invoke(isError: Boolean) {
        if (isError) {
            activity.binding.loadingView.clearAnimation()
            activity.binding.loadingView.visibility = View.GONE
            activity.binding.errorText.text = activity.getString(R.string.some_thing_went_wrong)
            activity.binding.errorLayout.visibility = View.VISIBLE
        }
    }
}
