package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController

class DocumentListComposable(
	private val items: List<*>,
	private val controller: NavController,
	private val onClick: () -> Unit,
	private val flags: Int
) : Function2<Composer, Int, Unit> {
	override fun invoke(
		p1: Composer,
		p2: Int
	) {
		instructionPreview(
			items = items,
			controller = controller,
			onClick = onClick,
			composer = p1,
			changed = updateChangedFlags(flags or 1)
		)
	}
}
