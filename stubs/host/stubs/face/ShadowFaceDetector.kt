// Stands in for the native half of android.media.FaceDetector (libFFTEm, absent under Robolectric): a shadow of its
// native methods that finds faces with OpenCV (openpnp's build) and Debian's Haar cascade (opencv-data).
package stubs.face

import android.graphics.Bitmap
import android.media.FaceDetector
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfInt
import org.opencv.core.MatOfRect
import org.opencv.core.Rect
import org.opencv.core.Size
import org.opencv.objdetect.CascadeClassifier
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FaceDetector::class)
class ShadowFaceDetector {
    private var maxFaces = 0
    private var faces = emptyList<Pair<Rect, Int>>()

    @Implementation
    fun fft_initialize(width: Int, height: Int, maxFaces: Int): Int {
        this.maxFaces = maxFaces
        return 0
    }

    /** Frontal faces, largest first, each with the number of overlapping detections that confirmed it. */
    @Implementation
    fun fft_detect(bitmap: Bitmap): Int {
        val detector = cascade // loads OpenCV
        val px = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(px, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val grey = Mat(bitmap.height, bitmap.width, CvType.CV_8UC1)
        grey.put(0, 0, ByteArray(px.size) { i ->
            val p = px[i]
            ((299 * (p shr 16 and 255) + 587 * (p shr 8 and 255) + 114 * (p and 255)) / 1000).toByte()
        })
        val found = MatOfRect()
        val confirmations = MatOfInt()
        detector.detectMultiScale2(grey, found, confirmations, 1.1, 3, 0, Size(24.0, 24.0), Size())
        faces = if (found.empty()) emptyList()
        else found.toList().zip(confirmations.toList()).sortedByDescending { it.first.area() }.take(maxFaces)
        return faces.size
    }

    /**
     * The platform's face: the point between the eyes and the eye distance. In a Haar frontal-face box the eyes
     * sit about 0.38 of its height down and 0.42 of its width apart. Confidence grows with the confirmations.
     */
    @Implementation
    fun fft_get_face(face: FaceDetector.Face, i: Int) {
        val (box, confirmed) = faces[i]
        set(face, "mMidPointX", box.x + box.width / 2f)
        set(face, "mMidPointY", box.y + 0.38f * box.height)
        set(face, "mEyesDist", 0.42f * box.width)
        set(face, "mConfidence", confirmed / (confirmed + 3f))
    }

    @Implementation
    fun fft_destroy() {
        faces = emptyList()
    }

    private fun set(face: FaceDetector.Face, field: String, value: Float) =
        FaceDetector.Face::class.java.getDeclaredField(field).apply { isAccessible = true }.setFloat(face, value)

    companion object {
        // Each Robolectric sandbox loads its own copy of the native library
        private val cascade by lazy {
            nu.pattern.OpenCV.loadLocally()
            CascadeClassifier(
                System.getProperty("stubs.face.cascade", "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml")
            ).also { check(!it.empty()) { "Haar cascade not found" } }
        }
    }
}
