/*
 * Draws a back control as a 20 dp back-arrow icon stacked above a small back label, both tinted
 * with the header color and centered horizontally in a column.
 */
package app.ui.lambdas

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rentabex.verify.sdkNew.R

val BackArrowIconContent: @Composable () -> Unit = {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            painter = painterResource(R.drawable.back),
            contentDescription = "Back Arrow",
            modifier = Modifier.size(20.dp),
            tint = colorResource(R.color.header_color)
        )
        // The label uses 10 sp text on a 12 sp line height to stay compact under the icon; the
        // icon's content description is a fixed English string.
        Text(stringResource(R.string.back), color = colorResource(R.color.header_color), fontSize = 10.sp, lineHeight = 12.sp)
    }
}
