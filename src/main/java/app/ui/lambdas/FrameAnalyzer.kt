package app.ui.lambdas

import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.View
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import rentabex.verify.sdk.ui.LiveNessActivity
import rentabex.verify.sdkNew.R

/**
 * Analyses a camera frame in the background for the face,
 * and sends the data to the main (UI) thread when the conditions are met.
 *
 */
class FrameAnalyzer(
    private val activity: LiveNessActivity,
    private val frameData: ByteArray,
    private val imageProxy: ImageProxy
) {

    /**
     * Runs on the analysis executor. detectionRunning makes analyzeFrame drop frames that arrive
     * meanwhile.
     */
    fun run() {
        with(activity) {
            detectionRunning = true

            livenessResult = livenessEngine.analyze(frameData, frameWidth, frameHeight, frameStep)

            // Give the liveness result the configured threshold
            livenessResult.threshold = threshold

            // Starts the countdown on the first analysed frame, whether or not a face is found.
            runOnUiThread {
                startCountdown(this@with)
            }

            // Cover width pairs with frame height, so the frame is treated as turned a quarter
            // turn. A 1080x1920 cover over a 640x480 frame gives ratioX 2.25 and ratioY 3.0.
            ratioX = coverWidth / frameHeight.toFloat()
            ratioY = coverHeight / frameWidth.toFloat()

            // Adjust face rectangle to match screen coordinates
            val faceRect = livenessResult.rectangle
            val scaled = Rect(
                (faceRect.left * ratioX).toInt(),
                (faceRect.top * ratioY).toInt(),
                (faceRect.right * ratioX).toInt(),
                (faceRect.bottom * ratioY).toInt()
            )
            livenessResult.rectangle = scaled

            // Check whether the face is inside the ellipse
            val faceF = RectF(
                livenessResult.rectangle.left.toFloat(),
                livenessResult.rectangle.top.toFloat(),
                livenessResult.rectangle.right.toFloat(),
                livenessResult.rectangle.bottom.toFloat()
            )

            val coverF = RectF(
                binding.coverViews.rect.left.toFloat(),
                binding.coverViews.rect.top.toFloat(),
                binding.coverViews.rect.right.toFloat(),
                binding.coverViews.rect.bottom.toFloat()
            )

            val ellipseCenterX = coverF.centerX()
            val ellipseCenterY = coverF.centerY()
            val ellipseRadiusX = coverF.width() / 2
            val ellipseRadiusY = coverF.height() / 2

            val faceCorners = listOf(
                PointF(faceF.left, faceF.top),         // Esquina superior izquierda
                PointF(faceF.right, faceF.top),        // Esquina superior derecha
                PointF(faceF.left, faceF.bottom),      // Esquina inferior izquierda
                PointF(faceF.right, faceF.bottom)      // Esquina inferior derecha
            )

            // The face counts as inside only if all four box corners satisfy (dx/rx)² + (dy/ry)² ≤
            // 1. With rx 300 and ry 400, a corner at dx 150, dy 300 gives 0.8125, which is inside.
            // Points on the edge count as inside.
            val allCornersInsideEllipse = faceCorners.all { corner ->
                // Whether the point is inside the ellipse
                val dx = corner.x - ellipseCenterX
                val dy = corner.y - ellipseCenterY
                !(dy * dy / (ellipseRadiusY * ellipseRadiusY) + dx * dx / (ellipseRadiusX * ellipseRadiusX) > 1.0f)
            }

            if (allCornersInsideEllipse) {
                runOnUiThread {
                    updateFaceGuidance(this@with, scaled)
                }

                if (livenessResult.doa >= threshold) {
                    Log.d(tag, "onPreviewFrame:real ")

                    if (recording) {
                        when {
                            // pendingCount reaches 10 on the eleventh real frame while recording.
                            // That frame triggers the capture and is not closed. Later counts pass
                            // 10, so capture is scheduled once per start.
                            pendingCount == 10 -> scheduleCapture()
                            // Frames are closed only while statusView is hidden. Once the capture
                            // shows it, the proxy stays open and CameraX delivers no further
                            // frames.
                            binding.statusView.visibility != View.VISIBLE -> imageProxy.close()
                        }
                        pendingCount++
                    } else {
                        if (binding.statusView.visibility != View.VISIBLE) {
                            imageProxy.close()
                        }
                    }
                } else {
                    Log.d(tag, "onPreviewFrame:fake ")
                    if (binding.statusView.visibility != View.VISIBLE) {
                        imageProxy.close()
                    }
                }
            } else {
                runOnUiThread {
                    showScanningPrompt(this@with)
                }

                if (binding.statusView.visibility != View.VISIBLE) {
                    imageProxy.close()
                }
            }
            detectionRunning = false
        }
    }

    private companion object {

        /**
         * Starts the timer for the photo capture, if it has not started yet.
         *
         * It makes sure the timer is started only once.
         *
         */
        private fun startCountdown(activity: LiveNessActivity) = with(activity) {
            // ready keeps the timer from starting twice. The start button clears ready to allow a
            // new countdown.
            if (!ready) {
                countDownTimer = LivenessCountDownTimer(this, timeoutMillis).start()
                ready = true
            }
        }

        private fun showScanningPrompt(activity: LiveNessActivity) = with(activity) {
            if (recording) {
                val cover = binding.coverViews
                cover.highlightColor = Color.WHITE
                cover.invalidate()
                binding.guidanceText.text = getString(R.string.face_scanning)
            }
        }

        private fun updateFaceGuidance(
            activity: LiveNessActivity, faceRect: Rect
        ) = with(activity) {

            if (recording) {
                // Check if face is centered horizontally
                var isCentered = true

                // Get ellipse parameters for alignment checking
                val ellipseRect = RectF(
                    binding.coverViews.rect.left.toFloat(),
                    binding.coverViews.rect.top.toFloat(),
                    binding.coverViews.rect.right.toFloat(),
                    binding.coverViews.rect.bottom.toFloat()
                )

                // If face center is significantly off from ellipse center, show "center face" guidance
                val faceCenterX = (faceRect.left + faceRect.right) / 2
                val ellipseCenterX = (ellipseRect.left + ellipseRect.right) / 2

                // 10% tolerance
                if (faceCenterX < ellipseCenterX - faceRect.width() * 0.1 || faceCenterX > ellipseCenterX + faceRect.width() * 0.1) {
                    binding.guidanceText.text = getString(R.string.face_center)
                    isCentered = false
                }

                // If centered properly, prompt for a smile
                if (isCentered) {
                    binding.guidanceText.text = getString(R.string.face_smile)
                }

                // Update the ellipse highlight color
                val cover = binding.coverViews
                cover.highlightColor = ContextCompat.getColor(
                    applicationContext, R.color.face_detection
                )
                cover.invalidate()
            }
        }

    }

}
