/*
 * Pop-up-to setting that marks the target destination as inclusive, so that destination is popped
 * as well.
 */
package app.ui.lambdas

import androidx.navigation.PopUpToBuilder

val PopUpToInclusiveBuilder: PopUpToBuilder.() -> Unit = {
	inclusive = true
}
