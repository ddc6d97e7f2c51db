package app.camera.live

import android.graphics.Bitmap
import android.util.Log

object IdCardCropper {

    /**
     * Crops a region one third of the image wide and half of it high, offset from the
     * top-left corner by a third of the region's own size.
     *
     * @return the cropped bitmap, or null on error
     */
    fun cropIdCard(fullIdCardBitmap: Bitmap): Bitmap? {
        return try {
            val sizeWidth = fullIdCardBitmap.width
            val sizeHeight = fullIdCardBitmap.height

            // For a 1200x800 bitmap this crops 400x400 starting at (133, 133). A third of the crop
            // plus the crop always stays inside the full width and height.
            val cropWidth = sizeWidth / 3
            val cropHeight = sizeHeight / 2
            val offsetX = cropWidth / 3
            val offsetY = cropHeight / 3

            Log.d("sizes: ", "$cropWidth, $cropHeight, $offsetX, $offsetY")

            Bitmap.createBitmap(
                fullIdCardBitmap,
                offsetX,          // x offset
                offsetY,          // y offset
                cropWidth,        // width
                cropHeight        // height
            )
        } catch (e: Exception) {
            // Images under 3 pixels wide or 2 high give a zero crop size, which createBitmap
            // rejects, so they end up here.
            null
        }
    }
}
