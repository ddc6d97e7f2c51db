/*
 * Supplies a navigation route's composable content: the scanning start screen, drawn with the
 * captured controller, while the back stack entry is unused.
 */
package app.ui.lambdas

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ScanningRouteContent(private val controller: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        StartScanning(controller)
    }
}
