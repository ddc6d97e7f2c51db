package app.camera.live

import android.os.CountDownTimer
import app.nfc.data.DocumentRecord

/**
 * [android.os.CountDownTimer] with 1-second ticks and no UI updates.
 * When the countdown finishes and [CameraOverlayManager.analysisEnabled] is set:
 *
 *  - If [CameraScanViewModel.cameraLiveData.scanComplete] is `true` the controller's
 *    [CameraOverlayManager.resetFlags] is called.
 *  - Otherwise, if no document type, title or description has been stored yet,
 *    `resetFlags()` is likewise called.
 *
 * In every other case the controller's countdown timer is restarted so the user
 * gets another capture window.
 */
class ScanTimeoutTimer(
    private val controller: CameraOverlayManager,
    private val emittedTime : Long,
) : CountDownTimer(emittedTime, 1000L)
{

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {

        // While analysis is disabled, the timer only restarts, every emittedTime ms.
        if (controller.analysisEnabled) {

            if (controller.viewModel.cameraXLiveData.isCompleted.value == true) {
                controller.resetFlags()
            } else {

                val state = DocumentRecord.DEFAULTS.state

                // reset only while nothing has been stored for the document yet
                if (state.documentType == null &&
                    controller.viewModel.cameraXLiveData.title.value == null &&
                    controller.viewModel.cameraXLiveData.description.value == null) {

                    controller.resetFlags()
                } else {
                    // countdownTimer holds this same timer, because start() returns it. Calling
                    // start() again gives a full new emittedTime window.
                    controller.countdownTimer!!.start()
                }
            }

        } else {
            controller.countdownTimer!!.start()
        }
    }
}
