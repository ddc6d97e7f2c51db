/*
 * When the success animation ends, hides its container, writes the selfie bytes to the
 * release-checked document record and finishes the liveness activity.
 */
package app.ui.lambdas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.nfc.data.DocumentRecord
import rentabex.verify.sdk.ui.LiveNessActivity

internal class ImageSavingAnimatorListener(private val activity: LiveNessActivity, private val imageBytes: ByteArray) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The bytes are stored again here, so the record holds them when the activity closes.
        super.onAnimationEnd(animation)
        activity.binding.animationContainer.visibility = View.INVISIBLE
        DocumentRecord.DEFAULTS.checkReleaseBuild().selfieImage = imageBytes
        activity.finish()
    }
}
