/*
 * Holds a composable lambda that renders ScanningPreview, using the stored callback as its back
 * action.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

class FunctionParamComposable(
	private val onClick: () -> Unit,
	private val flags: Int
) {
	val content: @Composable () -> Unit = {
		ScanningPreview(
			onBackClick = onClick
		)
	}
}
