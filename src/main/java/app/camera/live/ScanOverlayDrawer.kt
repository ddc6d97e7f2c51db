/*
 * Paints a scan guide onto a SurfaceView: a tinted layer with a transparent rounded-rectangle
 * window, a thin border in the given colour, and white corner brackets just outside the window.
 * drawOverlay measures the overlay view, derives the frame, draws everything on one locked canvas
 * and posts it. It then sizes the scan view to match the window. The frame coordinates remain in
 * the public fields after each call.
 */
package app.camera.live

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.SurfaceHolder
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.nfc.databinding.ActivityLayoutBinding
import rentabex.verify.sdk.ui.CameraXLiveActivity
import rentabex.verify.sdkNew.R

/**
 * Handles the drawing logic for the scan overlay (rounded rectangle frame
 * with a cut-out transparent area and overlay color background).
 */
class ScanOverlayDrawer(
    context: CameraXLiveActivity,
    val surfaceHolder: SurfaceHolder,
    val binding: ActivityLayoutBinding,
    val ratio: Double
) {
    val context: Context = context
    var overlayWidth = 0
    var frameLeft = 0
    var frameTop = 0
    var frameRight = 0
    var frameBottom = 0
    var layoutWidth = 0
    var layoutHeight = 0

    /**
     * Assigned from lockCanvas in each drawOverlay call; drawCornerBrackets draws on it, so it
     * must run inside drawOverlay.
     */
    lateinit var canvas: Canvas

    /**
     * Draws the scan overlay with the specified border color.
     */
    fun drawOverlay(overlayColor: Int) {
        try {
            val height = binding.overlay.height
            val width = binding.overlay.width
            overlayWidth = width

            if (height < width) {
                overlayWidth = height
            }

            val inset = (width - overlayWidth) / 2 // centres the frame when the view is wider than tall
            // Shrinks the side by 6%, truncated: 1080 becomes 1080 − 64 = 1016.
            overlayWidth -= (overlayWidth * 0.06).toInt()

            canvas = surfaceHolder.lockCanvas()

            // ADD blends the overlay colour onto the current surface content rather than replacing
            // it.
            canvas.drawColor(
                ContextCompat.getColor(context, R.color.overlay_color),
                PorterDuff.Mode.ADD
            )

            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.color = overlayColor
            paint.strokeWidth = 3f

            // Example: for a 1080×1920 view with ratio 2.0, the inset is 0 and the side is 1016,
            // so left is 64 and right is 1016, giving equal 64-pixel margins; a wider view adds
            // the inset on both sides.
            frameLeft = width - overlayWidth - inset
            // The frame is centred vertically on height / ratio and is 2 × side/3 tall: 960 ± 338
            // gives top 622 and bottom 1298.
            frameTop = (height / ratio - overlayWidth / 3).toInt()
            frameRight = overlayWidth + inset
            frameBottom = (height / ratio + overlayWidth / 3).toInt()

            layoutHeight = frameBottom - frameTop
            layoutWidth = frameRight - frameLeft

            // Transparent cut-out area
            val background = Paint(Paint.DITHER_FLAG)
            background.style = Paint.Style.FILL
            background.color = Color.WHITE
            // CLEAR wipes the pixels under the shape, so filling the rounded rect removes the tint
            // and shows whatever lies behind the surface.
            background.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

            // Corner bracket paint
            val cornerPaint = Paint().apply {
                style = Paint.Style.STROKE
                color = Color.WHITE
                strokeWidth = 4f
            }

            val padding = 18

            paint.strokeJoin = Paint.Join.ROUND

            // The brackets sit 18 pixels outside the window on every side.
            drawCornerBrackets(
                frameLeft - padding, frameTop - padding,
                frameRight + padding, frameBottom + padding, cornerPaint
            )

            // Draw the transparent rounded rect
            val cornerRadius = 26f
            // The window is cleared first and the border is stroked afterwards, so the border
            // stays visible; in the reverse order the clear would erase the border's inner half.
            canvas.drawRoundRect(
                RectF(
                    frameLeft.toFloat(), frameTop.toFloat(),
                    frameRight.toFloat(), frameBottom.toFloat()
                ), cornerRadius, cornerRadius, background
            )

            // Draw border
            canvas.drawRoundRect(
                RectF(
                    frameLeft.toFloat(), frameTop.toFloat(),
                    frameRight.toFloat(), frameBottom.toFloat()
                ), cornerRadius, cornerRadius, paint
            )

            surfaceHolder.unlockCanvasAndPost(canvas)

            // Size the frame view to the cut-out and center it horizontally
            val frameParams = RelativeLayout.LayoutParams(layoutWidth, layoutHeight)
            // Matching size and top margin place the scan view over the cut-out when both views
            // share the same top origin.
            frameParams.topMargin = frameTop
            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            binding.scan.layoutParams = frameParams
            binding.scan.invalidate()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Draws an L-shaped bracket with a rounded corner at each of the four corners
    fun drawCornerBrackets(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Each arm runs from 40 to 80 pixels along its edge; the 90° arc, drawn in an 80-pixel box
        // at the corner, has radius 40 and joins the two arm starts.
        val len = 40f   // where each arm starts, also the corner arc radius
        val r = 80f     // where each arm ends
        val lF = left.toFloat()
        val tF = top.toFloat()
        val rF = right.toFloat()
        val bF = bottom.toFloat()

        // Top-left bracket
        canvas.drawLine(lF + len, tF, lF + r, tF, paint)
        canvas.drawLine(lF, tF + len, lF, tF + r, paint)
        canvas.drawArc(RectF(lF, tF, lF + 2 * len, tF + 2 * len), 180f, 90f, false, paint)

        // Top-right bracket
        canvas.drawLine(rF - len, tF, rF - r, tF, paint)
        canvas.drawLine(rF, tF + len, rF, tF + r, paint)
        canvas.drawArc(RectF(rF - 2 * len, tF, rF, tF + 2 * len), 270f, 90f, false, paint)

        // Bottom-left bracket
        canvas.drawLine(lF + len, bF, lF + r, bF, paint)
        canvas.drawLine(lF, bF - len, lF, bF - r, paint)
        canvas.drawArc(RectF(lF, bF - 2 * len, lF + 2 * len, bF), 90f, 90f, false, paint)

        // Bottom-right bracket
        canvas.drawLine(rF - len, bF, rF - r, bF, paint)
        canvas.drawLine(rF, bF - len, rF, bF - r, paint)
        canvas.drawArc(RectF(rF - 2 * len, bF - 2 * len, rF, bF), 0f, 90f, false, paint)
    }
}
