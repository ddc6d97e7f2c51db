/*
 * Navigation option that pops the back stack up to and including the instruction_screen route.
 */
package app.ui.lambdas

import androidx.navigation.NavOptionsBuilder

val InstructionPopUpOptions: NavOptionsBuilder.() -> Unit = {
	popUpTo(route = "instruction_screen", popUpToBuilder = PopUpToInclusiveBuilder)
}
