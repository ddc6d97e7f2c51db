/*
 * Holds a composable that renders StepListItem for the Step given at construction.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composable

// Content of a list item.
class StepComposableLambda(
    private val item: Step,
    private val changedFlags: Int
) {
    val content: @Composable () -> Unit = {
        StepListItem(
            step = item
        )
    }
}
