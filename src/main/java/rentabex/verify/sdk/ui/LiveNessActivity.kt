/*
 * Runs a selfie liveness check on the front camera. startCamera binds a preview, a
 * keep-only-latest analysis use case on a single-thread executor and an image capture use case.
 * analyzeFrame copies each frame's first plane and its width, height and row stride into fields,
 * then hands them to FrameAnalyzer together with the still-open proxy. scheduleCapture marks the
 * shared CaptureProgress and takes a picture on the main thread for CapturedImageHandler;
 * uploadLivenessImage then sends the bytes as the selfie artifact and sets RESULT_OK. Flags shared
 * by the analysis and main threads are volatile, and the start button resets them before the
 * camera is bound again.
 */
package rentabex.verify.sdk.ui

import android.Manifest
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.ColorDrawable
import android.media.Image
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import androidx.activity.addCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.auth.viewmodel.ScanDocumentViewModel
import app.camera.live.PermissionHelper
import app.nfc.data.ArtifactType
import app.nfc.data.SdkState
import app.nfc.databinding.ActivityLiveNessBinding
import app.nfc.databinding.EmailPhoneDialogBinding
import app.ui.lambdas.BaseVerifyActivity
import app.ui.lambdas.CapturedImageHandler
import app.ui.lambdas.FrameAnalyzer
import app.ui.lambdas.LiveNessBackCallback
import app.ui.lambdas.LiveNessLayoutListener
import app.ui.lambdas.LivenessViewModelLazy
import java.io.File
import java.util.concurrent.Executors
import liveness.engine.LivenessEngine
import liveness.engine.LivenessResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import rentabex.verify.sdkNew.R

/** LiveNessActivity - selfie liveness check with the front camera inside the oval cover. */
class LiveNessActivity : BaseVerifyActivity() {

    override val tag = "LiveNessActivity"
    /**
     * Inflated in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityLiveNessBinding
    /**
     * Built by LivenessViewModelLazy on first access, which in this class happens in
     * uploadLivenessImage.
     */
    private val viewModel: ScanDocumentViewModel by lazy(LivenessViewModelLazy(this))

    val livenessEngine = LivenessEngine()
    lateinit var livenessResult: LivenessResult
    var coverWidth = 0
    var coverHeight = 0
    /**
     * Overwritten by analyzeFrame for every analysed frame; frameStep is the first plane's row
     * stride, which can be larger than frameWidth when rows carry padding bytes.
     */
    var frameWidth = 0
    var frameHeight = 0
    var frameStep = 0
    var threshold = 0.985f
    var ratioX = 0f
    var ratioY = 0f
    /**
     * These flags are written and read from both the analysis thread and the main thread, so they
     * are volatile to make each write visible to the other thread.
     */
    @Volatile var recording = true
    @Volatile var pendingCount = 0
    /**
     * The setter's JVM name is setCountdownReady, so Java code and reflection see that name
     * instead of setReady; Kotlin callers still assign ready.
     */
    @Volatile @set:JvmName("setCountdownReady") var ready = false
    @Volatile var detectionRunning = false
    var countDownTimer: CountDownTimer? = null
    /**
     * 20000 ms, that is 20 seconds.
     */
    var timeoutMillis = 20000L
    val result = CaptureProgress()

    /**
     * One thread runs the analyzer, so analyzeFrame calls never overlap and their field writes
     * happen in frame order; onDestroy shuts it down.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Stays null until startCamera's listener has run, so an earlier scheduleCapture takes no
     * picture.
     */
    private var imageCapture: ImageCapture? = null

    /** Set once the selfie capture has been scheduled; the countdown then keeps running. */
    class CaptureProgress {
        @Volatile var isInProgress = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveNessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The listener is given this activity, so it can reach its binding and public fields.
        binding.coverViews.addOnLayoutChangeListener(LiveNessLayoutListener(this))
        binding.animationView.setAnimation(R.raw.scan_completed)
        binding.startButton.setOnClickListener {
            binding.startButton.visibility = View.GONE
            pendingCount = 0
            ready = false
            // All three flags go back to their first values before the camera is bound again.
            recording = true
            startCamera() // frames held by a failed capture are let go
        }
        onBackPressedDispatcher.addCallback(this, onBackPressed = LiveNessBackCallback(this))
        // The camera starts only once CAMERA is granted; otherwise the activity finishes without
        // calling setResult, so its caller gets RESULT_CANCELED.
        PermissionHelper.requestPermissions(this) { _, grantedList, _ ->
            if (grantedList.contains(Manifest.permission.CAMERA)) startCamera() else finish()
        }
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the binding below happens on the main thread
        // once the provider future is done.
        future.addListener({
            val cameraProvider = future.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            imageAnalysis.setAnalyzer(analysisExecutor) { imageProxy -> analyzeFrame(imageProxy) }
            imageCapture = ImageCapture.Builder().build()
            // Clearing earlier use cases first lets the start button call startCamera again
            // without a second set of use cases being bound to the lifecycle.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageAnalysis, imageCapture)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun analyzeFrame(imageProxy: ImageProxy) {
        // While detection runs the frame is closed unread; a proxy left open would stop CameraX
        // from delivering further frames.
        if (detectionRunning) {
            imageProxy.close()
            return
        }
        val plane = imageProxy.planes[0]
        val buffer = plane.buffer
        // Copies only plane 0, sized to the bytes left in its buffer, so the data stays usable
        // after the proxy is closed.
        val frameData = ByteArray(buffer.remaining())
        buffer.get(frameData)
        frameWidth = imageProxy.width
        frameHeight = imageProxy.height
        frameStep = plane.rowStride
        FrameAnalyzer(this, frameData, imageProxy).run()
    }

    fun scheduleCapture() {
        // Set before posting to the UI thread, so a frame analysed in between already sees the
        // capture as in progress.
        result.isInProgress = true
        runOnUiThread {
            binding.statusView.visibility = View.VISIBLE
            binding.guidanceText.text = getString(R.string.liveness_hold_still)
            // The callback runs on the main executor; if no capture use case is bound yet, the
            // safe call skips the picture.
            imageCapture?.takePicture(ContextCompat.getMainExecutor(this), CapturedImageHandler(this))
        }
    }

    fun showStartButton() {
        // Touches views, so it must be called on the main thread.
        recording = false
        binding.guidanceText.text = getString(R.string.face_center)
        binding.startButton.visibility = View.VISIBLE
    }

    /** Uploads the selfie as the liveness artifact; the calling screen then submits the verification. */
    fun uploadLivenessImage(imageBytes: ByteArray) {
        // The millisecond timestamp gives each attempt its own file name in the cache directory;
        // the .png name does not depend on the bytes' format.
        val file = File(cacheDir, "liveness_${System.currentTimeMillis()}.png")
        file.writeBytes(imageBytes)
        val body = MultipartBody.Part.createFormData(
            "file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )
        // checkNotNull throws IllegalStateException when there is no access token, so neither the
        // upload nor setResult happen then.
        viewModel.uploadFile(checkNotNull(SdkState.accessToken), body, ArtifactType.SELFIE.key)
        // Set right after uploadFile returns; SkipNfcLiveNessActivity goes on only when it
        // receives RESULT_OK.
        setResult(RESULT_OK)
    }

    fun showBackDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val itemBinding = EmailPhoneDialogBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(itemBinding.rootLayout)
        itemBinding.headerText.text = getString(R.string.back_dialog_header)
        itemBinding.subtitleText.text = getString(R.string.back_dialog_title)
        itemBinding.yesButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        itemBinding.noButton.setOnClickListener { dialog.dismiss() }
        // Not cancelable, so back or a touch outside leave it open and only the two buttons
        // dismiss it.
        dialog.setCancelable(false)
        dialog.show()
        // Applied after show, making the window's background around the layout transparent.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        // shutdown lets a frame already queued finish but accepts no new work.
        analysisExecutor.shutdown()
    }

    companion object {
        /** Turns a captured frame (JPEG or YUV_420_888) into a bitmap. */
        @JvmStatic
        fun imageToBitmap(activity: LiveNessActivity, image: Image): Bitmap {
            val planes = image.planes
            // A JPEG frame holds the whole compressed image in its first plane, so it is decoded
            // directly.
            if (image.format == ImageFormat.JPEG) {
                val buffer = planes[0].buffer
                val bytes = ByteArray(buffer.remaining())
                buffer.get(bytes)
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
            val width = image.width
            val height = image.height
            // Any other format is treated as YUV 4:2:0: full-size luma in plane 0, U and V at half
            // width and height in planes 1 and 2.
            val pixels = IntArray(width * height)
            for (y in 0 until height) for (x in 0 until width) {
                val l = planes[0].buffer.get(y * planes[0].rowStride + x).toInt() and 0xFF
                // The chroma sample for a pixel sits at half its row and column; for x = 5, y = 3
                // that is row 1, column 2, scaled by the plane's row and pixel strides.
                val u = (planes[1].buffer.get(y / 2 * planes[1].rowStride + x / 2 * planes[1].pixelStride).toInt() and 0xFF) - 128
                val v = (planes[2].buffer.get(y / 2 * planes[2].rowStride + x / 2 * planes[2].pixelStride).toInt() and 0xFF) - 128
                // Converts with full-range BT.601 coefficients; l = 128 with u = v = 0 gives r = g
                // = b = 128, while l = 250, v = 20 gives 278 for red, which coerceIn clips to 255.
                val r = (l + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (l - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (l + 1.772f * u).toInt().coerceIn(0, 255)
                // Packs an opaque ARGB pixel: alpha 0xFF in the top byte, then red, green and
                // blue.
                pixels[y * width + x] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}
