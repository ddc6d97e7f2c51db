/*
 * Runs a CameraX document scan. It binds preview, capture and analysis use cases to the activity
 * lifecycle, turns each analysis frame into an upright bitmap, and crops a band around the overlay
 * guide. The crop is checked for glare and handed to the view model for text recognition. Frames
 * arrive on a single-thread executor and UI state changes are posted with runOnUiThread; the
 * bitmaps and crop fields are shared state, so cropAnalysisRegion must run before processFrame and
 * cropHalfForDocument. bindCameraPreview calls unbindAll, so it has to come before
 * bindAnalyseUseCase, and encoded PNG bytes end up in DocumentRecord's front or back image.
 */
package app.camera.live

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.CountDownTimer
import android.util.Size
import android.view.SurfaceHolder
import android.view.View
import android.widget.CompoundButton
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.auth.viewmodel.CameraScanViewModel
import app.nfc.data.DocumentRecord
import app.nfc.data.TagLogger
import app.nfc.databinding.ActivityLayoutBinding
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils
import rentabex.verify.sdk.ui.CameraXLiveActivity
import rentabex.verify.sdk.utils.GlareDetector
import rentabex.verify.sdkNew.BuildConfig
import rentabex.verify.sdkNew.R
import java.io.ByteArrayOutputStream
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Acts as the SurfaceHolder callback only to draw the scan overlay when a surface appears, and as
 * the checked-change listener to switch between front and back lenses.
 */
class CameraOverlayManager(
    val activity: CameraXLiveActivity,
    val binding: ActivityLayoutBinding,
    textSizeConverter: ScreenHelper,
    storage: LocalePreferences,
    val viewModel: CameraScanViewModel,
    val analysisEnabled: Boolean,
    val logger: TagLogger
) : SurfaceHolder.Callback,
    CompoundButton.OnCheckedChangeListener {

    /**
     * lateinit, so reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var surfaceHolder: SurfaceHolder
    /**
     * Stays null until assigned from outside; bindAnalyseUseCase, bindCameraPreview and
     * onCheckedChanged all return early while it is null.
     */
    var cameraProvider: ProcessCameraProvider? = null
    var imageAnalysis: ImageAnalysis? = null
    /**
     * A single thread means analyzeFrame calls never overlap, so the bitmap and crop fields are
     * written by one frame at a time.
     */
    val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    var imageCapture: ImageCapture? = null
    /**
     * Upright copy of the current frame; frameBitmap points at the same object and is read later
     * by encodeFullFrameCrop.
     */
    private var sourceBitmap: Bitmap? = null
    private var frameBitmap: Bitmap? = null
    /**
     * Latest crop, replaced by cropAnalysisRegion, then possibly by cropHalfForDocument, and again
     * by encodeFullFrameCrop.
     */
    private var croppedBitmap: Bitmap? = null
    /**
     * Frame held open by processFrame; onCaptureClicked closes it so CameraX can deliver the next
     * frame.
     */
    var currentImage: ImageProxy? = null
    /**
     * Must be assigned before the capture button is clicked, otherwise the non-null assertion in
     * onCaptureClicked throws.
     */
    var countdownTimer: CountDownTimer? = null
    private var preview: Preview? = null


    // Constants
    val captureTimeoutMs = 15000L
    /**
     * The crop band is centred vertically at height / 1.8, e.g. 1280 / 1.8 ≈ 711 px; the same
     * value is passed to ScanOverlayDrawer.
     */
    private val scaleFactor = 1.8
    var lensFacing = CameraSelector.LENS_FACING_BACK
    var cameraSelector: CameraSelector? = null
    /**
     * Crop geometry fields, recomputed on every crop and overwritten by both cropAnalysisRegion
     * and encodeFullFrameCrop.
     */
    private var cropWidth = 0
    private var cropHeight = 0
    private var cropLeft = 0
    private var cropTop = 0
    private var cropBottom = 0
    private var cropSize = 0


    /**
     * Shows the loading state even when no provider exists yet. Any previous analysis use case is
     * unbound first so only one analyzer stays attached. KEEP_ONLY_LATEST drops frames that arrive
     * while the analyzer still holds one, and the preview bound by bindCameraPreview stays bound
     * because bindToLifecycle adds use cases to the same camera; cameraSelector must already be
     * set.
     */
    fun bindAnalyseUseCase() {
        activity.runOnUiThread(Runnable { showLoading() })
        if (cameraProvider == null) {
            return
        }
        if (imageAnalysis != null) {
            cameraProvider!!.unbind(imageAnalysis)
        }
        val builder = ImageAnalysis.Builder()
        builder.setDefaultResolution(Size(1280, 720))
        builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        imageAnalysis = builder.build()
        imageAnalysis!!.setAnalyzer(
            analysisExecutor
        ) { imageProxy -> analyzeFrame(imageProxy) }

        cameraProvider!!.bindToLifecycle(
            activity,
            cameraSelector!!,
            imageCapture,
            imageAnalysis
        )
    }

    fun bindClickListeners() {
        binding.layoutHeader.backImage.setOnClickListener { v: View -> onBackClicked(v) }
        binding.btnRescanningDocuments.setOnClickListener { v: View -> onCaptureClicked(v) }
    }

    private fun onBackClicked(v: View) {
        activity.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Puts the flags back into scanning state and restarts the countdown. The held frame is then
     * closed, which lets the analyzer receive a new one.
     */
    private fun onCaptureClicked(v: View) {
        viewModel.cameraXLiveData.locked.value = true
        viewModel.cameraXLiveData.enabled.value = true
        viewModel.cameraXLiveData.isHidden.value = false
        viewModel.cameraXLiveData.expanded.value = false
        viewModel.cameraXLiveData.checked.value = false
        viewModel.cameraXLiveData.clearedSelection.value = false
        countdownTimer!!.start()
        if (currentImage != null) {
            currentImage!!.close()
        }
    }

    private fun showLoading() {
        viewModel.cameraXLiveData.enabled.value = true
    }

    /**
     * Every path either closes the proxy or hands it to processFrame, which keeps it open. When
     * the overlay is not shown, the analyzer is cleared, so no further frames arrive until
     * bindAnalyseUseCase runs again.
     */
    private fun analyzeFrame(imageProxy: ImageProxy) {
        if (analysisEnabled) {
            val mediaImage = imageProxy.image ?: run {
                imageProxy.close()
                return
            }
            logger.log("analyze:image ")

            val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

            try {
                // convertToUpRightBitmap applies the rotation from the InputImage, so later crops
                // work in display orientation; if conversion fails the frame is closed and
                // dropped.
                sourceBitmap = ImageConvertUtils.getInstance().convertToUpRightBitmap(inputImage)
                frameBitmap = sourceBitmap
            } catch (e: Exception) {
                e.printStackTrace()
                imageProxy.close()
                return
            }

            cropAnalysisRegion()
            if (viewModel.cameraXLiveData.overlayShown.value == true) {
                processFrame(imageProxy)
            } else {
                assert(imageAnalysis != null)
                imageAnalysis!!.clearAnalyzer()
                imageProxy.close()
            }
        } else {
            imageProxy.close()
        }
    }

    /**
     * Called only in debug builds, to show the first crop in testimg1.
     */
    private fun showCroppedPreview() {
        logger.log("run: " + croppedBitmap!!.height + " " + croppedBitmap!!.width)
        binding.testimg1.visibility = View.VISIBLE
        binding.testimg1.setImageBitmap(croppedBitmap)
    }

    private fun resetGlareState() {
        viewModel.cameraXLiveData.hasFailed.value = false
    }

    /**
     * Posting the close gives the next frame a chance once the glare message is set.
     */
    private fun showGlareWarning(imageProxy: ImageProxy) {
        viewModel.cameraXLiveData.hasFailed.value = true
        viewModel.cameraXLiveData.inputText.value = activity.getString(R.string.glare)
        activity.runOnUiThread(Runnable { imageProxy.close() })
    }

    private fun showLightWarning(imageLight: String, imageProxy: ImageProxy) {
        viewModel.cameraXLiveData.markFailed()
        viewModel.cameraXLiveData.setInputText(activity.getString(R.string.image_light) + imageLight)
        activity.runOnUiThread(Runnable { imageProxy.close() })
    }

    private fun showFinalPreview() {
        binding.testimg2.visibility = View.VISIBLE
        binding.testimg2.setImageBitmap(croppedBitmap)
    }

    /**
     * The attached listener receives this manager so it can continue the flow after the animation.
     */
    private fun startCaptureAnimation() {
        viewModel.cameraXLiveData.status.value = ""
        viewModel.cameraXLiveData.locked.value = false
        viewModel.cameraXLiveData.enabled.value = false
        viewModel.cameraXLiveData.expanded.value = true
        viewModel.cameraXLiveData.checked.value = true
        viewModel.cameraXLiveData.isInitialized.value = false
        binding.imgScanComplete.playAnimation()
        binding.imgScanComplete.addAnimatorListener(PassportScanAnimationListener(this))
    }

    /**
     * Same flag changes as startCaptureAnimation but leaves isInitialized alone and hands the PNG
     * bytes to CardFlipAnimationListener.
     */
    private fun onCaptureComplete(buffer1: ByteArray) {
        viewModel.cameraXLiveData.status.value = ""
        viewModel.cameraXLiveData.locked.value = false
        viewModel.cameraXLiveData.enabled.value = false
        viewModel.cameraXLiveData.expanded.value = true
        viewModel.cameraXLiveData.checked.value = true
        binding.imgScanComplete.playAnimation()
        binding.imgScanComplete.addAnimatorListener(CardFlipAnimationListener(this, buffer1))
    }

    private fun showGuides() {
        viewModel.cameraXLiveData.done.value = true
        viewModel.cameraXLiveData.editable.value = true
        viewModel.cameraXLiveData.saving.value = true
        viewModel.cameraXLiveData.items.value = true
    }

    // Reset camera live data status
    private fun clearStatus() {
        viewModel.cameraXLiveData.status.value = ""
    }

    /**
     * Uses the live-data setter helpers, logs the end time and attaches AnimatorEndListener for
     * the last stage.
     */
    private fun onCaptureAnimationEnd() {
        viewModel.cameraXLiveData.setLocked(false)
        viewModel.cameraXLiveData.setEnabled(false)
        viewModel.cameraXLiveData.setExpanded(true)
        viewModel.cameraXLiveData.clearSelected()
        viewModel.cameraXLiveData.setChecked(true)
        binding.imgScanComplete.playAnimation()
        logger.log("onAnimationEnd: end time " + CameraScanViewModel.currentTimestamp())
        binding.imgScanComplete.addAnimatorListener(AnimatorEndListener(this))
    }

    /**
     * Counterpart of onCaptureClicked: unlocks, hides and expands the scan UI.
     */
    fun resetFlags() {
        viewModel.cameraXLiveData.locked.value = false
        viewModel.cameraXLiveData.enabled.value = false
        viewModel.cameraXLiveData.isHidden.value = true
        viewModel.cameraXLiveData.expanded.value = true
        viewModel.cameraXLiveData.checked.value = false
    }

    /**
     * The overlay is redrawn with overlay_color each time a surface is created; surfaceChanged and
     * surfaceDestroyed do nothing.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        ScanOverlayDrawer(
            activity,
            holder,
            binding,
            scaleFactor
        )
            .drawOverlay(ContextCompat.getColor(activity, R.color.overlay_color))
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {}


    /**
     * Example with a 720×1280 upright frame: cropSize = 720 − 43 = 677, so fixedHeight = 43, and
     * cropTop = 711 − 169 = 542, cropBottom = 880. sideMargin = 115 gives cropLeft = 158 and
     * regionWidth = 677 − 115 − 158 = 404. regionWidth is positive only for frames that are narrow
     * relative to their height, as in this portrait case.
     */
    fun cropAnalysisRegion() {
        val height = sourceBitmap!!.height
        val width = sourceBitmap!!.width
        cropSize = Math.min(width, height)
        val widthScaleOffset = (cropSize * 0.06).toInt()
        logger.log("analyzeImage: ${width}   ${cropSize}")
        cropSize -= widthScaleOffset
        logger.log("analyzeImage:after removing offset ${width}   ${cropSize}")
        val fixedSize = cropSize
        val fixedWidth = fixedSize
        val fixedHeight = width - fixedSize
        val actualHeight = fixedHeight
        cropTop = ((height / scaleFactor) - (fixedSize / 4)).toInt()
        cropBottom = ((height / scaleFactor) + (fixedSize / 4)).toInt()
        cropHeight = cropBottom - cropTop
        cropWidth = fixedWidth - actualHeight
        val sideMargin = (0.16 * width).toInt()
        cropLeft = fixedHeight + sideMargin
        val regionWidth = fixedWidth - sideMargin - cropLeft
        val marginWidth = (0.05 * height).toInt()
        // A ready value of null takes the else branch, because only an explicit false selects the
        // taller band.
        if (viewModel.cameraXLiveData.ready.value == false) {
            croppedBitmap = Bitmap.createBitmap(
                sourceBitmap!!,
                cropLeft,
                cropTop,
                regionWidth,
                cropHeight
            )
        } else {
            // The 5 % margin (64 px for a height of 1280) trims both edges, so the example band
            // shrinks to top 606 and height 210.
            cropTop += marginWidth
            cropBottom -= marginWidth
            val regionHeight = cropBottom - cropTop
            croppedBitmap = Bitmap.createBitmap(
                sourceBitmap!!,
                cropLeft,
                cropTop,
                regionWidth,
                regionHeight
            )
        }
        val out = ByteArrayOutputStream()
        croppedBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
    }


    /**
     * Stores the proxy so a capture click can close it. Checks run only while the scan-fail layout
     * is GONE. Glare detection runs on the analysis thread, and only the UI updates are posted.
     */
    fun processFrame(imageProxy: ImageProxy) {
        currentImage = imageProxy
        if (BuildConfig.BUILD_TYPE.equals("debug", ignoreCase = true)) {
            activity.runOnUiThread(Runnable { showCroppedPreview() })
        }
        if (binding.lyoutScanFail.visibility == View.GONE) {
            val imageLight = activity.getString(R.string.image_light_normal)
            if (imageLight.equals(activity.getString(R.string.image_light_normal), ignoreCase = true)) {
                if (!GlareDetector.isGlareDetected(croppedBitmap!!)) {
                    activity.runOnUiThread(Runnable { resetGlareState() })
                    // In this path the proxy stays open in currentImage, so with KEEP_ONLY_LATEST
                    // no new frame is analysed until onCaptureClicked closes it.
                    cropHalfForDocument()
                } else {
                    activity.runOnUiThread(Runnable { showGlareWarning(imageProxy) })
                }
            } else {
                activity.runOnUiThread(Runnable { showLightWarning(imageLight, imageProxy) })
            }
        }
    }

    /**
     * A null hint makes requireNonNull throw, and the catch below swallows it, so recognition is
     * skipped for that frame. Passport hints keep the whole crop.
     */
    fun cropHalfForDocument() {
        try {
            val isPassport = Objects.requireNonNull(
                viewModel.cameraXLiveData.hint.value
            ).equals(activity.getString(R.string.e_passport), ignoreCase = true)
            if (!isPassport) {
                // With ready true, an active value of exactly false takes the top-left quarter
                // (404×210 → 202×105 at 0,0). Any other active value takes the full-width lower
                // half (y = 105, 404×105). If ready is not true, the crop is left unchanged.
                if (viewModel.cameraXLiveData.active.value == false) {
                    if (viewModel.cameraXLiveData.ready.value == true) {
                        croppedBitmap = Bitmap.createBitmap(
                            croppedBitmap!!, 0, 0,
                            croppedBitmap!!.width / 2,
                            croppedBitmap!!.height / 2
                        )
                    }
                } else {
                    if (viewModel.cameraXLiveData.ready.value == true) {
                        croppedBitmap = Bitmap.createBitmap(
                            croppedBitmap!!,
                            0,
                            croppedBitmap!!.height / 2,
                            croppedBitmap!!.width,
                            croppedBitmap!!.height / 2
                        )
                    }
                }
            }
            if (BuildConfig.BUILD_TYPE.equals("debug", ignoreCase = true)) {
                activity.runOnUiThread(Runnable { showFinalPreview() })
            }


            // The view model receives whichever crop survived the steps above.
            viewModel.recognizeText(croppedBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Stores the cropped frame as PNG and starts the capture animation
    fun saveCapturedFrame() {
        // A null crop leaves the stream empty, so an empty array is stored as the front image.
        val out = ByteArrayOutputStream()
        if (croppedBitmap != null) {
            croppedBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        val buffer1 = out.toByteArray()
        DocumentRecord.DEFAULTS.instance.frontImage = buffer1
        activity.runOnUiThread(Runnable { startCaptureAnimation() })
    }

    // Crops the whole frame to the document region and encodes it as PNG
    fun encodeFullFrameCrop(): ByteArrayOutputStream {
        val height = frameBitmap!!.height
        val width = frameBitmap!!.width
        cropSize = Math.min(width, height)
        val widthScaleOffset = (cropSize * 0.06).toInt()
        logger.log("analyzeImage: ${width}   ${cropSize}")
        cropSize -= widthScaleOffset
        logger.log("analyzeImage:after removing offset ${width}   ${cropSize}")
        val fixedSize = cropSize
        val fixedWidth = fixedSize
        val fixedHeight = width - fixedSize
        val actualHeight = fixedHeight
        cropLeft = actualHeight
        cropTop = ((height / scaleFactor) - (fixedSize / 4)).toInt()
        cropBottom = ((height / scaleFactor) + (fixedSize / 4)).toInt()
        cropHeight = cropBottom - cropTop
        cropWidth = fixedWidth - actualHeight
        croppedBitmap = Bitmap.createBitmap(
            frameBitmap!!,
            cropLeft,
            cropTop,
            cropWidth,
            cropHeight
        )
        val out = ByteArrayOutputStream()
        croppedBitmap!!.compress(
            Bitmap.CompressFormat.PNG,
            100,
            out
        )
        return out
    }

    /**
     * Saves the front image, then posts onCaptureComplete before showGuides; both go to the main
     * looper in that order.
     */
    fun storeCaptureResult(out: ByteArrayOutputStream) {
        val buffer = out.toByteArray()
        DocumentRecord.DEFAULTS.instance.frontImage = buffer
        activity.runOnUiThread(Runnable { onCaptureComplete(buffer) })
        activity.runOnUiThread(Runnable { showGuides() })
    }

    /**
     * Same as storeCaptureResult but writes the back image and moves on to the final animation.
     */
    fun storeFinalResult(out: ByteArrayOutputStream) {
        activity.runOnUiThread(Runnable { clearStatus() })
        val buffer = out.toByteArray()
        DocumentRecord.DEFAULTS.instance.backImage = buffer
        activity.runOnUiThread(Runnable { onCaptureAnimationEnd() })
    }

    /**
     * isChecked is ignored, and the lens simply toggles from the current lensFacing. Nothing
     * changes without camera permission or when the target lens is absent; otherwise preview is
     * rebound first, because it calls unbindAll, and analysis is added back afterwards.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            if (cameraProvider == null) {
                return
            }
            var newLensFacing = CameraSelector.LENS_FACING_FRONT
            if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                newLensFacing = CameraSelector.LENS_FACING_BACK
            }
            val newCameraSelector: CameraSelector =
                CameraSelector.Builder().requireLensFacing(newLensFacing).build()
            try {
                if (cameraProvider!!.hasCamera(newCameraSelector)) {
                    lensFacing = newLensFacing
                    cameraSelector = newCameraSelector
                    bindCameraPreview()
                    bindAnalyseUseCase()
                    return
                }
            } catch (e: CameraInfoUnavailableException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * unbindAll also drops the analysis use case, which is why callers rebind it with
     * bindAnalyseUseCase.
     */
    fun bindCameraPreview() {
        if (cameraProvider == null) {
            return
        }
        cameraProvider!!.unbindAll()
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED && cameraProvider != null
        ) {
            if (preview != null) {
                cameraProvider!!.unbind(preview)
            }
            val builder = Preview.Builder()
            preview = builder.build()
            preview!!.setSurfaceProvider(binding.previewView.surfaceProvider)
            val rotation: Int
            // On API 30 and above the rotation comes from activity.display, with 0 used when that
            // is null; older versions read it from the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rotation = activity.display?.rotation ?: 0
            } else {
                rotation = activity.windowManager.defaultDisplay.rotation
            }

            imageCapture = ImageCapture.Builder()
                .setTargetRotation(rotation)
                .build()
            cameraProvider!!.bindToLifecycle(activity, cameraSelector!!, imageCapture, preview)
        }
    }

}
