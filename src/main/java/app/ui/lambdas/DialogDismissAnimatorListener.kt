/*
 * Runs once the dialog's fade-out animation ends: it dismisses that dialog, closes the tag held by
 * TagProvider, dismisses the activity's failure and progress dialogs if present, then asks the
 * view model to open the liveness screen.
 */
package app.ui.lambdas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import rentabex.verify.sdk.model.TagProvider
import rentabex.verify.sdk.ui.NfcActivity

// Listener for the end of the dialog fade-out animation.
class DialogDismissAnimatorListener(
    private val dialog: android.app.Dialog,
    private val activity: NfcActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        dialog.dismiss()
        TagProvider.closeTag()

        activity.failureDialog?.dismiss()
        activity.progressDialog?.dismiss()

        // openLivenessScreen (from NfcViewModel)
        activity.viewModel.openLivenessScreen()
    }
}
