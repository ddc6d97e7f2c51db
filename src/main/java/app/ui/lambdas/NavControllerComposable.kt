/*
 * Holds a composable lambda that renders InstructionScreen, driven by the stored nav controller.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class NavControllerComposable(
	private val controller: NavController,
	private val flags: Int
) {
	val content: @Composable () -> Unit = {
		InstructionScreen(
			navController = controller
		)
	}
}
