/*
 * Holds a composable lambda that renders the given MainScreen's PermissionDeniedContent when
 * invoked.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable
import rentabex.verify.sdk.ui.MainScreen

class MainScreenFooterLambda(
    private val screen: MainScreen,
    private val changedBits: Int,
) {

    val content: @Composable () -> Unit = {
        screen.PermissionDeniedContent()
    }
}
