package app.ui.lambdas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import rentabex.verify.sdk.model.TagProvider
import rentabex.verify.sdk.ui.NfcActivity

// Описание: Слушатель окончания анимации исчезновения диалога.
class DialogDismissAnimatorListener(
    private val dialog: android.app.Dialog,
    private val activity: NfcActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        dialog.dismiss()
        TagProvider.closeTag()
        NfcActivity.instanceCount

        activity.failureDialog?.dismiss()
        activity.progressDialog?.dismiss()

        // openLivenessScreen (из NfcViewModel)
        activity.viewModel.openLivenessScreen()
    }
}
