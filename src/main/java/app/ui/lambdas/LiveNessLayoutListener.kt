/*
 * After a layout pass, copies the cover view's width and height into the activity's coverWidth and
 * coverHeight.
 */
package app.ui.lambdas

import android.view.View
import rentabex.verify.sdk.ui.LiveNessActivity

class LiveNessLayoutListener(val activity: LiveNessActivity) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing itself first makes this a one-shot read, so later layout changes never
        // overwrite the stored sizes.
        view.removeOnLayoutChangeListener(this)
        with(activity) {
            coverWidth = binding.coverViews.width
            coverHeight = binding.coverViews.height
        }
    }

}
