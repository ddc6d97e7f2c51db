/*
 * Builds the document scan screen in Compose: a header row with a back button, a looping Lottie
 * animation, a description, and a card that starts verification. StartScanning is the entry point.
 * It builds the back handler from the local context and passes it to ScanningPreview.
 * ScanningPreview lays the pieces out top to bottom and delegates to ScanDescription,
 * LottieAnimationScreen and StartVerification. The animation and the description are both chosen
 * from SdkState.documentType when the screen composes. Any type other than ID card or passport
 * falls back to the failure animation and the unknown-error text.
 */
package app.ui.lambdas

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

import app.nfc.data.SdkState
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdkNew.R

@Composable
fun ScanningPreview(
    onBackClick: () -> Unit,
) {
    // The context is read here because LocalContext is only available inside a composable. It is
    // used below to build the verification card's click handler.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp, top = 10.dp, end = 25.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                IconButton(
                    onClick = onBackClick,
                    content = BackArrowIconContent
                )
                // The title is the only weighted child in the row, so it takes all the width the
                // icon button leaves, and the value 4f itself has no effect. The text is centred
                // in that leftover space, not across the full row.
                Text(
                    stringResource(R.string.header_doc_scan),
                    modifier = Modifier.weight(4f),
                    color = colorResource(id = R.color.header_color),
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.pingmedium)),
                    textAlign = TextAlign.Center
                )
            }
            // With weight(1f), the animation box gets whatever height is left once the header row,
            // the description and the card have been measured. This keeps the button on screen
            // below the animation.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // This when and the one below must list the same types. A DocumentType that is
                // missing from either one shows the failure animation or the unknown-error text.
                LottieAnimationScreen(
                    when (SdkState.documentType) {
                        DocumentType.ID_CARD -> R.raw.idscan
                        DocumentType.PASSPORT -> R.raw.passportscan
                        else -> R.raw.failure
                    }
                )
            }
            ScanDescription(
                description = stringResource(
                    when (SdkState.documentType) {
                        DocumentType.ID_CARD -> R.string.doc_scan_desc
                        DocumentType.PASSPORT -> R.string.pass_scan_desc
                        else -> R.string.error_unknown
                    }
                )
            )

            // DocumentActivityLauncher(context) is evaluated again on every recomposition. Its
            // result becomes the card's click handler.
            StartVerification(DocumentActivityLauncher(context))
        }
    }
}

@Composable
fun ScanDescription(description: String) {
    Text(
        description,
        modifier = Modifier.padding(10.dp),
        color = colorResource(id = R.color.header_color),
        fontSize = 18.sp,
        fontFamily = FontFamily(Font(R.font.regular)),
        textAlign = TextAlign.Center
    )
}


@Composable
fun StartVerification(startVerificationClick: () -> Unit) {
    // The whole card is the click target, and StartVerificationButtonText supplies its content.
    Card(
        onClick = startVerificationClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.button_color)),
        content = StartVerificationButtonText
    )
}


@Composable
fun LottieAnimationScreen(animationResId: Int) {
    // The composition stays null until the raw resource loads, so nothing is drawn at first. The
    // spec acts as the key, so a different resource id starts a new load.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationResId))
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        LottieAnimation(
            composition = composition,
            modifier = Modifier.fillMaxSize(),
            iterations = LottieConstants.IterateForever
        )
    }
}


@Composable
fun StartScanning(navController: NavController) {
    val context = LocalContext.current
    // The back click handler is built from the current context, and the rest of the screen comes
    // from ScanningPreview.
    ScanningPreview(
        onBackClick = ActivityFinisherAlt(context)
    )
}
