/*
 * Navigates to document_scanning and removes instruction_screen from the back stack, so pressing
 * back does not return to it.
 */
package app.ui.lambdas

import androidx.navigation.NavController

class NavigateToDocumentScanning(
	private val controller: NavController
) : () -> Unit {
	override fun invoke() {
		controller.navigate(
			route = "document_scanning",
			builder = InstructionPopUpOptions
		)
	}
}
