package app.camera.live

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager

/**
 * Helper class for screen-related operations such as DP-to-pixel conversion
 * and status-bar appearance.
 */
class ScreenHelper(private val context: Context) {

    /**
     * Converts [dp] (device-independent pixels) to actual screen pixels,
     * taking the display density and user font-scale setting into account.
     * Rounds to the nearest whole pixel.
     */
    fun dpToPx(dp: Int): Int =
        (context.resources.displayMetrics.density *
                context.resources.configuration.fontScale * dp + 0.5f).toInt()

    /**
     * Same formula as dpToPx. Example: density 2.0 and font scale 1.3 turn 10 dp into 2 × 1.3 × 10
     * + 0.5 = 26.5, truncated to 26. Negative dp truncates toward zero, so -10 dp at density 2
     * gives -19.
     */
    fun dpToPxSecond(dp: Int): Int =
        (context.resources.displayMetrics.density *
                context.resources.configuration.fontScale * dp + 0.5f).toInt()

    fun dpToPxThird(dp: Int): Int =
        (context.resources.displayMetrics.density *
                context.resources.configuration.fontScale * dp + 0.5f).toInt()

    fun dpToPxFourth(dp: Int): Int =
        (context.resources.displayMetrics.density *
                context.resources.configuration.fontScale * dp + 0.5f).toInt()

    fun dpToPxFifth(dp: Int): Int =
        (context.resources.displayMetrics.density *
                context.resources.configuration.fontScale * dp + 0.5f).toInt()

    // The same conversion under the names of what the pixels are for
    fun dpToPxSpacing(dp: Int): Int = dpToPxThird(dp)

    fun dpToPxWidth(dp: Int): Int = dpToPxFifth(dp)

    fun dpToPxHeight(dp: Int): Int = dpToPxSecond(dp)

    fun dpToPxTextSize(dp: Int): Int = dpToPxFourth(dp)

    companion object {
        /**
         * Sets a white status bar with dark icons/text (light background appearance).
         */
        fun setLightStatusBar(activity: Activity) {
            // Below API 23 this does nothing, because the light status-bar appearance needs API
            // 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                // statusBarColor is only drawn while this flag is set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = activity.resources.getColor(
                    android.R.color.white,
                    null,
                )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // insetsController can be null, and then the appearance is left unchanged.
                    window.insetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    val decorView = activity.window.decorView
                    @Suppress("DEPRECATION")
                    decorView.systemUiVisibility = decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
    }
}
