/*
 * Observer that sets a non-null bitmap on the activity's QR image view; null leaves the image as
 * it is.
 */
package app.ui.lambdas

import android.graphics.Bitmap
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class SkipNfcQrImageSetter(private val activity: SkipNfcLiveNessActivity) : Function1<Bitmap?, Unit> {
    override fun invoke(p1: Bitmap?) {
        p1?.let { activity.binding.qrImage.setImageBitmap(it) }
    }
}
