package app.ui.lambdas

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

// Описание: Содержимое иконки шага.
class StepIconContentLambda(
    private val item: OnboardingStep
) : (androidx.compose.foundation.layout.ColumnScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: androidx.compose.foundation.layout.ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        if (((changed and 0x51) == 16) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1937766867,
                    changed,
                    -1,
                    "rentabex.verify.sdk.ui.StepListItem.<anonymous>.<anonymous> (InstructionScreen.kt:122)"
                )
            }
            val painter = painterResource(item.imageRes, composer, 0)
            androidx.compose.foundation.Image(
                painter = painter,
                contentDescription = "Step icon",
                modifier = Modifier.fillMaxSize(),
                contentScale = androidx.compose.ui.layout.ContentScale.Companion.Inside,
                colorFilter = null
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
