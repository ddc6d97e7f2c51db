/*
 * Animator listener that, once the animation ends, tells the overlay's view model to process the
 * captured image.
 */
package app.camera.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorEndListener(private val fragment: CameraOverlayManager) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.viewModel.processCapturedImage()
    }
}
