package camera

import android.graphics.Bitmap
import android.graphics.PointF

/** Finds the holder's face on a scanned document with the platform detector and cuts it out. */
object FaceDetector {

    fun detectFaces(document: Bitmap): Bitmap? {
        // The platform detector reads RGB_565 bitmaps of even width only
        val width = document.width - document.width % 2
        if (width <= 0 || document.height <= 0) return null
        val source = Bitmap.createBitmap(document, 0, 0, width, document.height)
            .copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<android.media.FaceDetector.Face>(1)
        val found = android.media.FaceDetector(width, source.height, 1).findFaces(source, faces)
        val face = faces[0]
        if (found == 0 || face == null) return null

        // A portrait around the face: 1.6 eye distances to each side, 2 above the eyes and 2.4 below
        val mid = PointF()
        face.getMidPoint(mid)
        val eyes = face.eyesDistance()
        val left = (mid.x - 1.6f * eyes).toInt().coerceIn(0, width - 1)
        val top = (mid.y - 2f * eyes).toInt().coerceIn(0, document.height - 1)
        val right = (mid.x + 1.6f * eyes).toInt().coerceIn(left + 1, width)
        val bottom = (mid.y + 2.4f * eyes).toInt().coerceIn(top + 1, document.height)
        return Bitmap.createBitmap(document, left, top, right - left, bottom - top)
    }
}
