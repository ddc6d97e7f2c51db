package app.ui.lambdas

import android.widget.Toast
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import rentabex.verify.sdk.ui.MainScreen

internal class PermissionResultContent(
    private val allGranted: Boolean,
    private val screen: MainScreen,
    private val deniedList: List<String>
) : Function2<Composer, Int, Unit> {

    fun Content(composer: Composer, changed: Int) {
        if ((changed and 0xb) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    603201099, changed, -1,
                    "rentabex.verify.sdk.ui.MainScreen.requestAppPermissions.<no name provided>.onResult.<anonymous> (MainScreen.kt:32)"
                )
            }
            if (allGranted) {
                composer.startReplaceGroup(593288112)
                screen.MainContent(composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(593455946)
                screen.PermissionDeniedContent(composer, 0)

                Toast.makeText(
                    screen, "These permissions are denied: $deniedList",
                    Toast.LENGTH_LONG
                ).show()
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(composer: Composer, changed: Int) {
        Content(composer, changed)
    }
}
