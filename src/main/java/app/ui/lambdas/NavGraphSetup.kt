/*
 * Navigation graph builder that registers two composable routes, "instruction_screen" and
 * "document_scanning", each taking its content from a route-content object built with the same
 * NavHostController.
 */
package app.ui.lambdas

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

class NavGraphSetup(private val navController: NavHostController) :
    Function1<NavGraphBuilder, Unit> {
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(
            "instruction_screen",
            content = InstructionRouteContent(navController).content
        )
        navGraphBuilder.composable(
            "document_scanning",
            content = ScanningRouteContent(navController).content
        )
    }
}
