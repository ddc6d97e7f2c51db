/*
 * Supplies column content for a button: the "next" string in white, medium ping font at 16 sp,
 * centred across the full width.
 */
package app.ui.lambdas

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rentabex.verify.sdkNew.R

object NextButtonTextComposable {
    /**
     * Because of fillMaxWidth, TextAlign.Center centres the text across the whole column rather
     * than only within the text's own width. The vertical padding of 16 dp adds 32 dp to the
     * height of the line.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.next),
            modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth(),
            color = colorResource(id = R.color.white),
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(R.font.pingmedium)),
            textAlign = TextAlign.Center
        )
    }
}
