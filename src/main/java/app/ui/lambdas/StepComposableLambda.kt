package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Описание: Содержимое элемента списка.
class StepComposableLambda(
    private val item: OnboardingStep,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        stepListItem(
            item = item,
            composer = composer,
            changed1 = updateChangedFlags(changedFlags or 0b1) // force recomposition
        )
    }
}
