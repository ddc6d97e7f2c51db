/*
 * Styles the scan screen in one pass: it first makes the window draw behind the system bars, then
 * sets sizes, margins, paddings, text sizes, drawables and colours on the bound layout's views.
 * All dimensions go through the ScreenHelper: widths via dpToPxFifth, heights via dpToPxSecond,
 * margins and paddings via dpToPxThird, text sizes via dpToPxFourth and card radii via dpToPx.
 * Every value is assigned rather than added, so calling applyStyles again gives the same result.
 */
package app.camera.live

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.nfc.databinding.ActivityBinding
import rentabex.verify.sdkNew.R

class ScanLayoutStyler(private val activity: Activity, private val binding: ActivityBinding, private val storage: LocalePreferences, private val textSizeConverter: ScreenHelper) {
    
    /**
     * Several views' params are cast to LinearLayout.LayoutParams or RelativeLayout.LayoutParams,
     * so their parents in the inflated layout must be of those types or a ClassCastException is
     * thrown.
     */
    fun applyStyles(){
        // Android 11 (R) and later use the window insets controller; older versions use the system
        // UI flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(false)
            val controller = activity.window.insetsController
            // If the controller is null, the status bar is left as it is while the window still
            // draws edge to edge.
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // These flags lay content out under the status bar without hiding it.
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Reassigning layoutParams, not just mutating them, makes the view request a new layout
        // with the changed size.
        binding.header.backButton.layoutParams = binding.header.backButton.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(24)
            height = textSizeConverter.dpToPxSecond(24)
        }

        binding.header.titleText.text = activity.getString(R.string.header_doc_scan)

        // Sizes are given in raw pixels because the converter already returns pixels; an SP unit
        // would scale them a second time.
        binding.header.titleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(17).toFloat()
        )
        binding.header.backButton.setImageResource(R.drawable.back_white)
        // Only a preference equal to ar, ignoring case, mirrors the back arrow; every other locale
        // keeps it unrotated.
        if (storage.getPreferredLocale().equals("ar", true)) {
            binding.header.backButton.rotation = 180f
        }
        binding.header.titleText.setText(R.string.face_header)
        binding.header.titleText.setTextColor(Color.WHITE)

        // A fresh LayoutParams replaces the header's old one entirely, so any weight or gravity
        // from the XML is dropped.
        val headerView = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Below R the status bar stays visible over the content, so the header needs the larger
        // top margin (42 rather than 4, through dpToPxThird) to clear it; from R on, the
        // controller hides the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            headerView.setMargins(0, textSizeConverter.dpToPxThird(4), 0, 0)
        } else {
            headerView.setMargins(0, textSizeConverter.dpToPxThird(42), 0, 0)
        }
        binding.header.headerLayout.layoutParams = headerView

        // Both blocks change the same steps-layout params: the first sets full width and height,
        // the second adds a top margin through a LinearLayout cast, and each is reassigned to
        // trigger a relayout.
        binding.stepIndicator.stepsLayout.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = textSizeConverter.dpToPxSecond(26)
        }.also {
            binding.stepIndicator.stepsLayout.layoutParams = it
        }

        (binding.stepIndicator.stepsLayout.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(0, textSizeConverter.dpToPxThird(16), 0, 0)
        }.also {
            binding.stepIndicator.stepsLayout.layoutParams = it
        }

        // One padding value is shared: the top panel leaves out bottom padding and the bottom
        // panel leaves out top padding.
        val paddingFour = textSizeConverter.dpToPxThird(16)
        binding.topPanel.setPadding(paddingFour, paddingFour, paddingFour, 0)
        binding.bottomPanel.setPadding(paddingFour, 0, paddingFour, paddingFour)

        // The three step icons all get 22 for width and height through their converters.
        binding.stepIndicator.stepOneIcon.layoutParams = binding.stepIndicator.stepOneIcon.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(22)
            height = textSizeConverter.dpToPxSecond(22)
        }
        binding.stepIndicator.stepTwoIcon.layoutParams = binding.stepIndicator.stepTwoIcon.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(22)
            height = textSizeConverter.dpToPxSecond(22)
        }
        binding.stepIndicator.stepThreeIcon.layoutParams = binding.stepIndicator.stepThreeIcon.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(22)
            height = textSizeConverter.dpToPxSecond(22)
        }

        binding.hintText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(14).toFloat()
        )
        (binding.hintText.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(0, textSizeConverter.dpToPxThird(20), 0, 0)
        }.also {
            binding.hintText.layoutParams = it
        }
        (binding.secondaryCard.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(
                textSizeConverter.dpToPxThird(34), 0, textSizeConverter.dpToPxThird(34), 0
            )
        }.also {
            binding.secondaryCard.layoutParams = it
        }
        binding.firstLabel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(16).toFloat()
        )

        binding.secondLabel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(16).toFloat()
        )

        binding.recordButton.setImageResource(R.drawable.start_recording)
        (binding.recordButton.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(
                0, textSizeConverter.dpToPxThird(16), 0, textSizeConverter.dpToPxThird(16)
            )
        }.also { binding.recordButton.layoutParams = it }

        // This reassigns the same params object that received the margins just before, so those
        // margins are kept alongside the new 74 size.
        binding.recordButton.layoutParams = binding.recordButton.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(74)
            height = textSizeConverter.dpToPxSecond(74)
        }
        binding.stepIndicator.stepTwoLine.layoutParams = binding.stepIndicator.stepTwoLine.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = textSizeConverter.dpToPxSecond(2)
        }
        // Steps one and two share the complete_step1 drawable, step three gets
        // scan_complete_step3, and the two connector lines each get their own background.
        binding.stepIndicator.stepOneIcon.setImageResource(R.drawable.complete_step1)
        binding.stepIndicator.stepTwoIcon.setImageResource(R.drawable.complete_step1)
        binding.stepIndicator.stepThreeIcon.setImageResource(R.drawable.scan_complete_step3)
        binding.stepIndicator.stepTwoLine.setBackgroundResource(R.drawable.gradient_straight_line)
        binding.stepIndicator.stepOneLine.background = ContextCompat.getDrawable(
            activity, R.drawable.complete_straight_line
        )

        binding.messageText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(16).toFloat()
        )
        binding.messageText.setPadding(
            textSizeConverter.dpToPxThird(4),
            textSizeConverter.dpToPxThird(12),
            textSizeConverter.dpToPxThird(4),
            textSizeConverter.dpToPxThird(12)
        )

        // Radii use plain dpToPx, unlike the other dimensions, and the radius property takes a
        // float.
        binding.primaryCard.radius = textSizeConverter.dpToPx(4).toFloat()
        binding.secondaryCard.radius = textSizeConverter.dpToPx(4).toFloat()

        binding.statusTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(20).toFloat()
        )
        (binding.statusTitle.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(0, textSizeConverter.dpToPxThird(24), 0, 0)
        }.also {
            binding.statusTitle.layoutParams = it
        }
        binding.completedAnimation.layoutParams = binding.completedAnimation.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(56)
            height = textSizeConverter.dpToPxSecond(56)
        }
        binding.completedAnimation.setAnimation(R.raw.scan_completed)
        // The camera overlay gets the transparent colour, while both panels share
        // face_camera_back.
        binding.cameraOverlay.setBackgroundColor(ContextCompat.getColor(activity,R.color.transparent))
        binding.topPanel.setBackgroundColor(ContextCompat.getColor(activity,R.color.face_camera_back))
        binding.bottomPanel.setBackgroundColor(ContextCompat.getColor(activity,R.color.face_camera_back))

        binding.statusIcon.layoutParams = binding.statusIcon.layoutParams.apply {
            width = textSizeConverter.dpToPxFifth(56)
            height = textSizeConverter.dpToPxSecond(56)
        }
        (binding.resultTitle.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(0, textSizeConverter.dpToPxThird(24), 0, 0)
        }.also {
            binding.resultTitle.layoutParams = it
        }
        binding.resultTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(20).toFloat()
        )
        (binding.actionCard.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(
                textSizeConverter.dpToPxThird(16), 0,
                textSizeConverter.dpToPxThird(16), textSizeConverter.dpToPxThird(44)
            )
        }.also {
            binding.actionCard.layoutParams = it
        }
        val margins = textSizeConverter.dpToPxThird(12)
        binding.actionText.setPadding(0, margins, 0, margins)
        binding.actionText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(16).toFloat()
        )
        binding.actionCard.radius = textSizeConverter.dpToPx(8).toFloat()
        binding.footerText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSizeConverter.dpToPxFourth(16).toFloat()
        )
        // Only bottom padding, 38, is set on the footer text; any other padding it had is replaced
        // with 0.
        binding.footerText.setPadding(0, 0, 0, textSizeConverter.dpToPxThird(38))
    }
}
