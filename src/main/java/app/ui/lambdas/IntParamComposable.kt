/*
 * Holds a composable lambda that plays the Lottie animation whose resource id was stored.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

class IntParamComposable(
	private val value: Int,
	private val flags: Int
) {
	val content: @Composable () -> Unit = {
		LottieAnimationScreen(
			animationResId = value
		)
	}
}
