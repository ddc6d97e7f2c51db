package app.ui.lambdas

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

class NavGraphSetup(private val navController: NavHostController) :
    Function1<NavGraphBuilder, Unit> {
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(
            "instruction_screen",
            content = composableLambdaInstance(44870280, true, NavGraphContentA(navController))
        )
        navGraphBuilder.composable(
            "document_scanning",
            content = composableLambdaInstance(-1877566415, true, NavGraphContentB(navController))
        )
    }
}
