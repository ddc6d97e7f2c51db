package app.camera.live

import android.view.ViewTreeObserver
import android.widget.RelativeLayout

class MarginAdjustListener(val holder: TextScreenBinder, val converter: ScreenHelper) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val viewHeight = holder.binding.headerLayout.height
        holder.binding.headerLayout.viewTreeObserver.removeOnPreDrawListener(this)
        val params = holder.binding.contentLayout.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, converter.dpToPxSpacing(-(viewHeight / 12)), 0, 0)
        holder.binding.contentLayout.layoutParams = params
        return true
    }
}
