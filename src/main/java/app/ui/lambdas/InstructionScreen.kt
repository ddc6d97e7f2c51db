/*
 * InstructionScreen builds a fixed list of three steps from drawable and string resources and
 * passes it to InstructionPreview, along with the nav controller and a back handler made from the
 * current context. InstructionPreview draws a white full-screen column with a header row, a
 * scrollable step list and a full-width next card. Next clicks go to a handler built from the nav
 * controller. StepListItem draws one step as an icon card beside its title and description.
 * Content and click lambdas come from separately constructed objects, not inline lambdas.
 */
package app.ui.lambdas

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import rentabex.verify.sdkNew.R

@Composable
fun InstructionPreview(
    steps: List<Step>,
    navController: NavController,
    onBackClick: () -> Unit
) {
    // The Box only paints the white background; the Column inside does all the layout.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White), contentAlignment = Alignment.TopStart) {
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


                    // The title is the only weighted child in the Row, so it takes all the width
                    // left after the icon button whatever the weight value. It is centred within
                    // that leftover width, which is also shortened by the 25dp end padding, so it
                    // is not centred on the screen.
                    Text(
                        text = stringResource(R.string.verification_steps),
                        modifier = Modifier.weight(4f),
                        color = colorResource(R.color.header_color),
                        fontSize = 18.sp,
                        fontFamily = FontFamily(Font(R.font.pingmedium)),
                        textAlign = TextAlign.Center
                    )

                }

                Spacer(modifier = Modifier.height(8.dp))

                // The weight of 1 gives the list whatever height is left after the header and
                // spacer. This keeps NextButton visible below the list, however many steps there
                // are.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(20.dp),
                    content = LazyColumnContent(steps)
                )

                // The click handler is rebuilt from navController on each recomposition.
                NextButton(onNextClick = NavigateToDocumentScanning(navController))
            }
        }
    }




// Step item composable
@Composable
fun StepListItem(step: Step) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Size is applied before padding, so the card stays 85dp square overall. The top padding
        // leaves a content area of 85 by 77 dp.
        Card(
            modifier = Modifier
                .size(85.dp)
                .padding(top = 8.dp),
            shape = RoundedCornerShape(6.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.step_bg_color)),
            content = StepIconContentLambda(step).content
        )

        Spacer(modifier = Modifier.width(8.dp))
        // The column fills the width left after the card and the 8dp spacer. With its own 8dp
        // start padding, the text begins 16dp from the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = step.title,
                color = colorResource(R.color.step_header),
                fontFamily = FontFamily(Font(R.font.pingmedium))
            )

            Text(
                text = step.description,
                color = colorResource(R.color.header_color),
                fontFamily = FontFamily(Font(R.font.pingmedium))
            )
        }
    }
}

@Composable
fun NextButton(onNextClick: () -> Unit) {
    // Because padding is applied to the card's modifier, it sits outside the card surface as a
    // 16dp margin on every side.
    Card(
        onClick = onNextClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.button_color,)),
        content = NextButtonTextComposable.content
    )
}

@Composable
fun InstructionScreen(navController: NavController) {
    val context = LocalContext.current
    // stringResource only works inside a composable, so the list is rebuilt here on each
    // recomposition instead of held as a constant.
    val steps = listOf(
        Step(imageRes = R.drawable.step1,
            title = stringResource(R.string.scan),
            description = stringResource(R.string.scan_desc)),

        Step(imageRes = R.drawable.step2,
            title = stringResource(R.string.tap),description = stringResource(R.string.tap_desc)),

        Step(imageRes = R.drawable.step3,
            title = stringResource(R.string.smile),description = stringResource(R.string.smile_desc))
    )

    InstructionPreview(
        steps = steps,
        navController = navController,
        onBackClick = ActivityFinisher(context)
    )
}
