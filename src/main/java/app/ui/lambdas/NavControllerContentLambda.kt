package app.ui.lambdas

import androidx.compose.runtime.updateChangedFlags

// Описание: Composable-лямбда для startScanning
class NavControllerContentLambda(
    private val controller: androidx.navigation.NavController,
    private val changedFlags: Int
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(
        composer: androidx.compose.runtime.Composer,
        changed: Int
    ) {
        startScanning(
            controller = controller,
            composer = composer,
            changed1 = updateChangedFlags(changedFlags or 0b1) // force recomposition
        )
    }
}
