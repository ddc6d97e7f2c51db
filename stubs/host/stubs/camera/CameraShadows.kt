// Stands in for the CameraX entry points the SDK calls (camera-lifecycle, camera-core): Robolectric shadows that hand
// the bound use cases to FakeCamera, since Robolectric's camera2 shadows never deliver frames. Registered with
// `shadows=` in robolectric.properties; YuvImage's native JPEG encoder, which ML Kit's ImageConvertUtils needs, too.
package stubs.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.OutputStream
import java.util.concurrent.Executor

@Implements(ProcessCameraProvider.Companion::class)
class ShadowProcessCameraProviderCompanion {
    /** A finished future holding the process's provider. */
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        Futures.immediateFuture(ProcessCameraProvider::class.java.getDeclaredField("sAppInstance")
            .apply { isAccessible = true }.get(null) as ProcessCameraProvider)
}

@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera? {
        FakeCamera.bind(owner, selector, useCases.filterNotNull())
        // Returns null, unlike CameraX, whose bindToLifecycle returns the Camera it bound the use
        // cases to.
        return null
    }

    @Implementation
    fun unbind(vararg useCases: UseCase?) = FakeCamera.unbind(useCases.filterNotNull())

    @Implementation
    fun unbindAll() = FakeCamera.unbindAll()

    @Implementation
    fun hasCamera(selector: CameraSelector) = FakeCamera.hasCamera(selector)
}

@Implements(ImageAnalysis::class)
class ShadowImageAnalysis {
    @RealObject lateinit var real: ImageAnalysis

    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) = FakeCamera.setAnalyzer(real, executor, analyzer)

    @Implementation
    fun clearAnalyzer() = FakeCamera.setAnalyzer(real, null, null)
}

@Implements(ImageCapture::class)
class ShadowImageCapture {
    @RealObject lateinit var real: ImageCapture

    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) =
        FakeCamera.takePicture(real, executor, callback)
}

@Implements(YuvImage::class)
class ShadowYuvImageJpeg {
    @RealObject lateinit var real: YuvImage

    /** NV21 (full-range BT.601) to RGB, then the platform's JPEG encoder. */
    @Implementation
    fun compressToJpeg(rect: Rect, quality: Int, stream: OutputStream): Boolean {
        // Throws for any format but NV21, whereas the platform YuvImage also encodes YUY2.
        check(real.yuvFormat == ImageFormat.NV21) { "NV21 only" }
        val yuv = real.yuvData
        val w = real.width
        val stride = real.strides?.get(0) ?: w
        val px = IntArray(rect.width() * rect.height())
        for (row in 0 until rect.height()) for (col in 0 until rect.width()) {
            val x = rect.left + col
            val y = rect.top + row
            val l = yuv[y * stride + x].toInt() and 255
            val c = stride * real.height + (y / 2) * stride + (x and 1.inv())
            val v = (yuv[c].toInt() and 255) - 128
            val u = (yuv[c + 1].toInt() and 255) - 128
            val r = (l + 1.402 * v).toInt().coerceIn(0, 255)
            val g = (l - 0.344136 * u - 0.714136 * v).toInt().coerceIn(0, 255)
            val b = (l + 1.772 * u).toInt().coerceIn(0, 255)
            px[row * rect.width() + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
        }
        return Bitmap.createBitmap(px, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }
}
