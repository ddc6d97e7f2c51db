/*
 * Runs once before the next draw to pull the scan instruction block upward, using a negative top
 * margin derived from the header's measured height.
 */
package app.camera.live

import android.view.ViewTreeObserver
import android.widget.RelativeLayout

class MarginAdjustListener(val holder: TextScreenBinder, val converter: ScreenHelper) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val viewHeight = holder.binding.layoutParentHeader.height
        // Removes itself first so it runs only once; a 600 px header passes -50 to the converter.
        holder.binding.layoutParentHeader.viewTreeObserver.removeOnPreDrawListener(this)
        val params = holder.binding.lytScanInstruction.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, converter.dpToPxSpacing(-(viewHeight / 12)), 0, 0)
        holder.binding.lytScanInstruction.layoutParams = params
        return true
    }
}
