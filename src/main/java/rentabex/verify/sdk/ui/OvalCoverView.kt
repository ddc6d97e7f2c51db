/*
 * Dims everything around a centred oval and outlines it. onSizeChanged sizes the oval from the
 * view's size, and onDraw fills the view with translucent black through an even-odd path, leaving
 * the oval clear, then strokes the oval in highlightColor.
 */
package rentabex.verify.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Dims the camera preview around an oval hole [rect] and outlines the oval in [highlightColor]. */
class OvalCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Replaced in onSizeChanged, so a value set earlier is lost at the next size change.
     */
    var rect = Rect()
    var highlightColor = Color.WHITE

    private val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(170, 0, 0, 0) }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val ovalWidth = (w * 0.75f).toInt()
        // For a 1080 × 1920 view the oval is 810 wide and min(1093, 1536) = 1093 high, giving the
        // rect (135, 413, 945, 1506).
        val ovalHeight = minOf((ovalWidth * 1.35f).toInt(), (h * 0.8f).toInt())
        rect = Rect((w - ovalWidth) / 2, (h - ovalHeight) / 2, (w + ovalWidth) / 2, (h + ovalHeight) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val oval = RectF(rect)
        val cover = Path().apply {
            // With even-odd filling, the oval lying inside the rectangle is left unfilled.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addOval(oval, Path.Direction.CW)
        }
        canvas.drawPath(cover, coverPaint)
        strokePaint.color = highlightColor
        canvas.drawOval(oval, strokePaint)
    }
}
