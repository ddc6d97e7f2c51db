package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import rentabex.verify.sdk.ui.MainScreen

class MainScreenContentLambda(
    private val screen: MainScreen,
    private val changedBits: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, value: Int) {
        screen.MainContent(composer, updateChangedFlags(changedBits or 1))
    }
}
