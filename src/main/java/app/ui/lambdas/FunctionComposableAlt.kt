/*
 * Holds a composable lambda that renders NextButton wired to the stored click callback.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

class FunctionComposableAlt(
	private val onClick: () -> Unit,
	private val flags: Int
) {
	val content: @Composable () -> Unit = {
		NextButton(
			onNextClick = onClick
		)
	}
}
