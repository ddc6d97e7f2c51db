package app.ui.lambdas

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import rentabex.verify.sdkNew.R

val BackArrowIconContent: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.back),
        contentDescription = "Back Arrow",
        tint = colorResource(R.color.header_color)
    )
}
