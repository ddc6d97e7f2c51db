package app.camera.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Animator listener used with the passport scan animation.
 * Once the animation completes it triggers
 * [CameraOverlayManager.viewModel.processCapturedImage] to begin processing the
 * captured frame.
 */
class PassportScanAnimationListener(private val controller: CameraOverlayManager)
    : AnimatorListenerAdapter()
{

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        // Also runs after a cancel, because Animator calls onAnimationEnd after onAnimationCancel.
        controller.viewModel.processCapturedImage()
    }
}
