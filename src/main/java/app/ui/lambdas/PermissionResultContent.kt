/*
 * Composable that shows the main content when all permissions were granted, otherwise the
 * permission-denied content plus a long toast listing the denied permissions.
 */
package app.ui.lambdas

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import rentabex.verify.sdk.ui.MainScreen

internal class PermissionResultContent(
    private val allGranted: Boolean,
    private val screen: MainScreen,
    private val deniedList: List<String>
) {

    @Composable
    fun Content() {
        if (allGranted) {
            screen.MainContent()
        } else {
            screen.PermissionDeniedContent()

            // Keyed on deniedList, so the toast shows once per list rather than on every
            // recomposition.
            LaunchedEffect(deniedList) {
                Toast.makeText(
                    screen, "These permissions are denied: $deniedList",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
