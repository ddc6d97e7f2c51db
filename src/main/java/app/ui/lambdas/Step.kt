/*
 * Holds one step's title, description and image resource ID.
 */
package app.ui.lambdas

data class Step(
    val title: String,
    val description: String,
    val imageRes: Int
)
