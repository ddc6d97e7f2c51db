package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class IntParamComposable(
	private val value: Int,
	private val flags: Int
) : Function2<Composer, Int, Unit> {
	override fun invoke(
		p1: Composer,
		p2: Int
	) {
		lottieAnimationScreen(
			value = value,
			composer = p1,
			changed = updateChangedFlags(flags or 1)
		)
	}
}
