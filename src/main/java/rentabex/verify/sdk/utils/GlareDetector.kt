package rentabex.verify.sdk.utils

import android.graphics.Bitmap
import android.graphics.Color

/** Tells whether a light reflection has blown out part of the scanned document. */
object GlareDetector {

    // Glare clips the sensor: more than 1% of the pixels at 250 or above on every channel
    private const val BLOWN_OUT = 250
    private const val MAX_SHARE = 0.01

    fun isGlareDetected(bitmap: Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val blownOut = pixels.count {
            Color.red(it) >= BLOWN_OUT && Color.green(it) >= BLOWN_OUT && Color.blue(it) >= BLOWN_OUT
        }
        return blownOut > pixels.size * MAX_SHARE
    }
}
