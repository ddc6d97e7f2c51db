/*
 * Holds a composable that renders StartScanning, handing it the NavController supplied at
 * construction.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

// Composable lambda for startScanning
class NavControllerContentLambda(
    private val controller: androidx.navigation.NavController,
    private val changedFlags: Int
) {
    val content: @Composable () -> Unit = {
        StartScanning(
            navController = controller
        )
    }
}
