/*
 * Holds a composable lambda that renders InstructionPreview with the stored steps, nav controller
 * and back callback.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class DocumentListComposable(
	private val items: List<Step>,
	private val controller: NavController,
	private val onClick: () -> Unit,
	private val flags: Int
) {
	val content: @Composable () -> Unit = {
		InstructionPreview(
			steps = items,
			navController = controller,
			onBackClick = onClick
		)
	}
}
