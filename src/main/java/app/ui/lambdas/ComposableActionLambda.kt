package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Описание: Composable-лямбда для startVerification
class ComposableActionLambda(
    private val action: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        startVerification(
            action = action,
            composer = composer,
            changed1 = updateChangedFlags(changedFlags or 0b1) // force recomposition
        )
    }
}
