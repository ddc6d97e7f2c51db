/*
 * Holds a composable that renders StartVerification, passing the stored action through as its
 * click handler.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

// Composable lambda for startVerification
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
