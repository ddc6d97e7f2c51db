/*
 * Holds a composable lambda that renders ScanDescription with the stored text.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

class StringParamComposable(
	private val text: String,
	private val flags: Int
) {
	val content: @Composable () -> Unit = {
		ScanDescription(
			description = text
		)
	}
}
