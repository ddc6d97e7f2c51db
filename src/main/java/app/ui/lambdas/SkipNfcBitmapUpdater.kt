/*
 * Observer that puts a non-null bitmap into the activity's bitmap image view; null leaves the
 * image unchanged.
 */
package app.ui.lambdas

import android.graphics.Bitmap
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class SkipNfcBitmapUpdater(private val activity: SkipNfcLiveNessActivity) : Function1<Bitmap?, Unit> {
    override fun invoke(bitmap: Bitmap?) {
        bitmap?.let { activity.binding.bitmapImage.setImageBitmap(it) }
    }
}
