package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController

class NavControllerComposable(
	private val controller: NavController,
	private val flags: Int
) : Function2<Composer, Int, Unit> {
	override fun invoke(
		p1: Composer,
		p2: Int
	) {
		instructionScreen(
			controller = controller,
			composer = p1,
			changed = updateChangedFlags(flags or 1)
		)
	}
}
