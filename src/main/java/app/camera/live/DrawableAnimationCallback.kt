/*
 * Callback for the end of an animated drawable on the scan overlay: it hides the back-card scan
 * image, resets the camera live data flags with the scan_id_top_back_text status, and closes the
 * overlay's current frame.
 */
package app.camera.live

import android.graphics.drawable.Drawable
import android.view.View
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.auth.viewmodel.CameraScanViewModel
import rentabex.verify.sdkNew.R

class DrawableAnimationCallback(private val fragment: CameraOverlayManager) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable) {
        fragment.logger.log("animation end")
        fragment.binding.imgBackcrdScan.setVisibility(View.GONE)
        val cameraLiveData = fragment.viewModel.cameraXLiveData
        cameraLiveData.setStatus(
            fragment.activity.getString(R.string.scan_id_top_back_text)
        )
        cameraLiveData.setLocked(true)
        cameraLiveData.setEnabled(true)
        cameraLiveData.setExpanded(false)
        cameraLiveData.setChecked(false)
        cameraLiveData.clearSelected()
        fragment.logger.log("onAnimationEnd: start time ${CameraScanViewModel.currentTimestamp()}")
        // Closing the ImageProxy hands its buffer back to CameraX; a null current image is
        // skipped.
        val image = fragment.currentImage
        image?.close()
    }
}
