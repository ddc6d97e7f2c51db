// Stands in for the phone's cameras (a device): behind the CameraX shadows of CameraShadows.kt it sends frames of a
// scene image to the bound ImageAnalysis and answers ImageCapture.takePicture with a JPEG of the scene.
package stubs.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * The scene each camera sees is a setting: [backScene] / [frontScene], upright as the user holds the phone
 * (portrait). Unset, they are read from the image files named by the system properties `stubs.camera.back` /
 * `stubs.camera.front`. Frames come as the sensor gives them: YUV_420_888, turned by [ROTATION] degrees.
 */
object FakeCamera {
    const val ROTATION = 90
    @JvmStatic var backScene: Bitmap? = null
    @JvmStatic var frontScene: Bitmap? = null

    private class Binding(val owner: LifecycleOwner, val lensFacing: Int, val useCases: MutableSet<UseCase>)
    private class Analyzer(val executor: Executor, val analyzer: ImageAnalysis.Analyzer, var open: Boolean = false)

    private val bindings = mutableListOf<Binding>()
    private val analyzers = HashMap<ImageAnalysis, Analyzer>()
    private var thread: Thread? = null
    private val lock = Object()

    fun bind(owner: LifecycleOwner, selector: CameraSelector, useCases: List<UseCase>) = synchronized(lock) {
        val lens = selector.lensFacing ?: CameraSelector.LENS_FACING_BACK
        val binding = bindings.find { it.owner === owner && it.lensFacing == lens }
            ?: Binding(owner, lens, LinkedHashSet()).also { bindings += it }
        binding.useCases += useCases
        if (thread == null) thread = Thread(::sendFrames, "fake-camera").apply { isDaemon = true; start() }
    }

    fun unbind(useCases: List<UseCase>) = synchronized(lock) { bindings.forEach { it.useCases -= useCases.toSet() } }
    fun unbindAll() = synchronized(lock) { bindings.clear() }

    fun setAnalyzer(analysis: ImageAnalysis, executor: Executor?, analyzer: ImageAnalysis.Analyzer?) = synchronized(lock) {
        if (executor == null || analyzer == null) analyzers.remove(analysis)
        else analyzers[analysis] = Analyzer(executor, analyzer)
    }

    /**
     * A camera counts as present only when its scene is set or its property's file decodes,
     * whereas CameraX checks the device's real cameras.
     */
    fun hasCamera(selector: CameraSelector) = scene(selector.lensFacing ?: CameraSelector.LENS_FACING_BACK) != null

    /** A capture: the scene as a JPEG, on the caller's executor. */
    fun takePicture(capture: ImageCapture, executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        val binding = synchronized(lock) { bindings.find { capture in it.useCases } }
        val scene = binding?.let { scene(it.lensFacing) }
        executor.execute {
            if (scene == null) return@execute callback.onError(
                androidx.camera.core.ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "Not bound", null))
            val jpeg = ByteArrayOutputStream().also { sensorImage(scene).compress(Bitmap.CompressFormat.JPEG, 95, it) }
            val bytes = ByteBuffer.wrap(jpeg.toByteArray())
            callback.onCaptureSuccess(Frame(ImageFormat.JPEG, scene.height, scene.width, listOf(Plane(bytes, 0, 1))) {})
        }
    }

    private fun scene(lensFacing: Int): Bitmap? {
        val back = lensFacing != CameraSelector.LENS_FACING_FRONT
        return (if (back) backScene else frontScene)
            ?: System.getProperty(if (back) "stubs.camera.back" else "stubs.camera.front")?.let(BitmapFactory::decodeFile)
    }

    /** While something is bound and its owner started, each analyzer gets the next frame once it closed the last. */
    private fun sendFrames() {
        while (true) {
            val due = synchronized(lock) {
                bindings.removeAll { it.owner.lifecycle.currentState == Lifecycle.State.DESTROYED }
                bindings.filter { it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
                    .flatMap { b -> b.useCases.mapNotNull { analyzers[it]?.takeIf { a -> !a.open }?.let { a -> b to a } } }
                    .onEach { it.second.open = true }
            }
            for ((binding, analyzer) in due) {
                val scene = scene(binding.lensFacing)
                if (scene == null) { analyzer.open = false; continue }
                val frame = yuvFrame(scene) { analyzer.open = false }
                analyzer.executor.execute { analyzer.analyzer.analyze(frame) }
            }
            Thread.sleep(30)
        }
    }

    // The sensor sees the upright scene turned back by ROTATION
    private fun sensorImage(scene: Bitmap): Bitmap =
        Bitmap.createBitmap(scene, 0, 0, scene.width, scene.height, Matrix().apply { postRotate(-ROTATION.toFloat()) }, false)

    private val cache = HashMap<Bitmap, Triple<Int, Int, List<ByteBuffer>>>()

    /** A YUV_420_888 frame (full-range BT.601, chroma halved both ways) of the scene. */
    private fun yuvFrame(scene: Bitmap, onClose: () -> Unit): ImageProxy {
        val (w, h, buffers) = synchronized(cache) {
            cache.getOrPut(scene) {
                val s = sensorImage(scene)
                val w = s.width and 1.inv()
                val h = s.height and 1.inv()
                val px = IntArray(w * h).also { s.getPixels(it, 0, w, 0, 0, w, h) }
                val y = ByteArray(w * h); val u = ByteArray(w * h / 4); val v = ByteArray(w * h / 4)
                for (i in px.indices) {
                    val r = px[i] shr 16 and 255; val g = px[i] shr 8 and 255; val b = px[i] and 255
                    y[i] = (0.299 * r + 0.587 * g + 0.114 * b).toInt().toByte()
                    if ((i / w) % 2 == 0 && (i % w) % 2 == 0) {
                        val c = (i / w / 2) * (w / 2) + (i % w) / 2
                        u[c] = (128 - 0.168736 * r - 0.331264 * g + 0.5 * b).toInt().coerceIn(0, 255).toByte()
                        v[c] = (128 + 0.5 * r - 0.418688 * g - 0.081312 * b).toInt().coerceIn(0, 255).toByte()
                    }
                }
                Triple(w, h, listOf(y, u, v).map { ByteBuffer.wrap(it) })
            }
        }
        val planes = buffers.mapIndexed { i, b -> Plane(b.duplicate(), if (i == 0) w else w / 2, 1) }
        // Always YUV_420_888 at the rotated scene's size trimmed to even, whatever output format
        // or resolution the ImageAnalysis was configured with, which real CameraX honours.
        return Frame(ImageFormat.YUV_420_888, w, h, planes, onClose)
    }

    private class Plane(private val buffer: ByteBuffer, private val rowStride: Int, private val pixelStride: Int) :
        Image.Plane(), ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer(): ByteBuffer = buffer
    }

    private class Frame(
        private val fmt: Int, private val w: Int, private val h: Int,
        private val planeList: List<Plane>, private val onClose: () -> Unit,
    ) : ImageProxy {
        private val time = System.nanoTime()
        private var crop = Rect(0, 0, w, h)
        private var closed = false
        private val image = object : Image() {
            override fun getFormat() = fmt
            override fun getWidth() = w
            override fun getHeight() = h
            override fun getTimestamp() = time
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Image.Plane> = planeList.toTypedArray<Image.Plane>()
            override fun close() = this@Frame.close()
        }
        private val info = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = time
            // Fixed at ROTATION for every frame and capture, whereas CameraX derives the rotation
            // from the sensor orientation and the use case's target rotation.
            override fun getRotationDegrees() = ROTATION
            override fun populateExifData(exifBuilder: ExifData.Builder) = Unit
        }

        override fun close() = synchronized(this) { if (!closed) { closed = true; onClose() } }
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = fmt
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planeList.toTypedArray<ImageProxy.PlaneProxy>()
        override fun getImageInfo() = info
        override fun getImage(): Image = image
    }
}
