package app.camera.live

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.permissionx.guolindev.callback.RequestCallback

/**
 * Concrete [RequestCallback] used by [CameraOverlayManager.requestPermissions].
 *
 * When all requested permissions (e.g. CAMERA + ACCESS_FINE_LOCATION) are granted it:
 *  1. Observes the [CameraScanViewModel.cameraProviderLiveData] to obtain the
 *     [androidx.camera.lifecycle.ProcessCameraProvider] and stores it in the manager.
 *  2. Calls [CameraOverlayManager.bindCameraPreview] and, if the CAMERA permission
 *     is granted, also [CameraOverlayManager.bindAnalysis].
 *  3. Attaches click listeners and launches a [ScanTimeoutTimer].
 */
class PermissionResultHandler(private val controller: CameraOverlayManager)
    : RequestCallback
{

    override fun onResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>,
    ) {
        // If any permission is denied, nothing is set up: no preview, no analysis, no click
        // listeners and no timer.
        if (allGranted) {

            // The observer runs for every provider value delivered while the activity is started,
            // so binding can happen more than once.
            controller.viewModel.cameraProviderLiveData.observe(controller.activity) { cameraProvider ->
                controller.cameraProvider = cameraProvider
                controller.bindCameraPreview()
                if (ContextCompat.checkSelfPermission(controller.activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    controller.bindAnalyseUseCase()
                }
            }

            controller.bindClickListeners()

            // Started without waiting for a provider, so the timeout counts from the permission
            // result.
            controller.countdownTimer = ScanTimeoutTimer(controller, controller.captureTimeoutMs).start()

        }
    }
}
