/*
 * Holds a column-scoped composable that draws the step's image resource as an icon.
 */
package app.ui.lambdas

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

// Content of the step icon.
class StepIconContentLambda(
    private val item: Step
) {
    /**
     * ContentScale.Inside scales the image down to fit the full-size bounds but never enlarges it,
     * and the null colorFilter leaves its colours untinted.
     */
    val content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit = {
        val painter = painterResource(item.imageRes)
        androidx.compose.foundation.Image(
            painter = painter,
            contentDescription = "Step icon",
            modifier = Modifier.fillMaxSize(),
            contentScale = androidx.compose.ui.layout.ContentScale.Companion.Inside,
            colorFilter = null
        )
    }
}
