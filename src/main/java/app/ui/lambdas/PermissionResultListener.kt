package app.ui.lambdas

import androidx.activity.compose.setContent
import app.camera.live.PermissionResultCallback
import rentabex.verify.sdk.ui.MainScreen

class PermissionResultListener(private val screen: MainScreen) : PermissionResultCallback {
    override fun onResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        screen.setContent {
            PermissionResultContent(
                allGranted = allGranted,
                screen = screen,
                deniedList = deniedList
            ).Content()
        }
    }
}
