package app.ui.lambdas

import androidx.compose.runtime.Composable

// Описание: Composable-лямбда для startScanning
class NavControllerContentLambda(
    private val controller: androidx.navigation.NavController,
    private val changedFlags: Int
) {
    val content: @Composable () -> Unit = {
        StartScanning(
            navController = controller
        )
    }
}
