/*
 * Permission request callback that replaces the screen's Compose content with
 * PermissionResultContent, built from the grant flag and the denied list; each result sets the
 * content again.
 */
package app.ui.lambdas

import androidx.activity.compose.setContent
import com.permissionx.guolindev.callback.RequestCallback
import rentabex.verify.sdk.ui.MainScreen

class PermissionResultListener(private val screen: MainScreen) : RequestCallback {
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
