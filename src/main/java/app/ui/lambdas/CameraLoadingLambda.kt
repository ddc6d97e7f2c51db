/*
 * Shows the loader over CameraXLiveActivity when invoked with true. It makes the white loader
 * layout visible, sizes the image and the label from dimension resources, and starts a rotate
 * animation on the image. Invoking with false changes nothing.
 */
package app.ui.lambdas

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import rentabex.verify.sdk.ui.CameraXLiveActivity
import rentabex.verify.sdkNew.R

class CameraLoadingLambda(val activity: CameraXLiveActivity) : (Boolean) -> Unit {

    override fun invoke(show: Boolean) {
        if (show) {
            val loaderBinding = activity.binding.customLoader
            loaderBinding.rootLayout.apply { visibility = View.VISIBLE }
            loaderBinding.background.setBackgroundColor(Color.WHITE)

            val imageParams = loaderBinding.image.layoutParams.apply {
                width = activity.resources.getDimensionPixelSize(R.dimen.custom_loader_image_width)
                height = activity.resources.getDimensionPixelSize(R.dimen.custom_loader_image_height)
            }
            // Reassigning layoutParams makes the view request a new layout, which editing the
            // object in place does not.
            loaderBinding.image.layoutParams = imageParams

            val labelParams =
                loaderBinding.label.layoutParams as LinearLayout.LayoutParams
            labelParams.setMargins(
                0,
                activity.resources.getDimensionPixelSize(R.dimen.custom_loader_margin_top),
                0,
                0
            )
            loaderBinding.label.layoutParams = labelParams

            // getDimensionPixelSize already returns pixels, so the pixel unit stops setTextSize
            // from scaling the size a second time.
            loaderBinding.label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                activity.resources.getDimensionPixelSize(R.dimen.custom_loader_text_size).toFloat()
            )

            // fillAfter keeps the image at its final rotation once the animation ends.
            val rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate).apply {
                fillAfter = true
            }
            loaderBinding.image.startAnimation(rotation)

        }
    }

}
