/*
 * Supplies a navigation route's composable content: the instruction screen, drawn with the
 * controller captured at construction, while the back stack entry is unused.
 */
package app.ui.lambdas

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class InstructionRouteContent(private val controller: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        InstructionScreen(controller)
    }
}
