package app.ui.lambdas

import androidx.compose.runtime.Composable

// Описание: Composable-лямбда для startVerification
class ComposableActionLambda(
    private val action: () -> Unit,
    private val changedFlags: Int
) {
    val content: @Composable () -> Unit = {
        StartVerification(
            startVerificationClick = action
        )
    }
}
