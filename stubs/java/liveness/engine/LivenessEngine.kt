// Stand-in for the closed liveness engine: it finds the face with
// the platform detector (android.media.FaceDetector, as camera.FaceDetector does) and derives the score doa from
// that detection: the detector's confidence over its own threshold, at most 1 (no face: an empty rectangle, 0).
package liveness.engine

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.media.FaceDetector

/** One analysed frame: the face rectangle (empty when none) in the upright, mirrored front-camera view. */
class LivenessResult(var rectangle: Rect, val doa: Float) {
    var threshold = 0f
}

class LivenessEngine {

    /** [frameData] is an NV21 frame or its Y plane; [step] is the row stride of the Y plane. */
    fun analyze(frameData: ByteArray, width: Int, height: Int, step: Int): LivenessResult {
        val pixels = IntArray(width * height)
        for (y in 0 until height) for (x in 0 until width) {
            val l = frameData[y * step + x].toInt() and 0xFF
            pixels[y * width + x] = (0xFF shl 24) or (l shl 16) or (l shl 8) or l
        }
        // phone held upright: the sensor frame is turned by the camera's 90 degrees, then mirrored as the preview is
        val turn = Matrix().apply { postRotate(90f); postScale(-1f, 1f) }
        val frame = Bitmap.createBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), 0, 0, width, height, turn, true)
        val upright = frame.copy(Bitmap.Config.RGB_565, false)
        val w = upright.width and 1.inv()
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        val found = FaceDetector(w, upright.height, 1).findFaces(Bitmap.createBitmap(upright, 0, 0, w, upright.height), faces)
        val face = faces[0]
        if (found == 0 || face == null) return LivenessResult(Rect(), 0f)
        val mid = PointF().also { face.getMidPoint(it) }
        val d = face.eyesDistance()
        val rect = Rect((mid.x - d).toInt(), (mid.y - d).toInt(), (mid.x + d).toInt(), (mid.y + 1.4f * d).toInt())
        return LivenessResult(rect, (face.confidence() / FaceDetector.Face.CONFIDENCE_THRESHOLD).coerceAtMost(1f))
    }
}
