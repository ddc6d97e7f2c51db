/*
 * An activity that starts a permission request from onCreate, passing itself to PermissionHelper
 * and to a PermissionResultListener. It defines two composables. MainContent hosts a navigation
 * graph that NavGraphSetup fills and that opens on instruction_screen. PermissionDeniedContent
 * draws a white page with a back button and a centred permission_denied message.
 */
package rentabex.verify.sdk.ui

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.camera.live.PermissionHelper
import app.ui.lambdas.ActivityFinisher
import app.ui.lambdas.BackArrowIconContent
import app.ui.lambdas.BaseVerifyActivity
import app.ui.lambdas.NavGraphSetup
import app.ui.lambdas.PermissionResultListener
import rentabex.verify.sdkNew.R

// Entry screen of verify(): permissions, then the instruction and document-scanning routes
class MainScreen : BaseVerifyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is not checked, so the request repeats on every create, including
        // recreation after a configuration change.
        requestAppPermissions()
    }

    private fun requestAppPermissions() {
        PermissionHelper.requestPermissions(this, PermissionResultListener(this))
    }

    @Composable
    fun MainContent() {
        // rememberNavController keeps one controller across recompositions, so redraws do not
        // reset the back stack.
        val navController = rememberNavController()
        // The start route is a plain string and must match a route that NavGraphSetup adds, or the
        // host fails when it is built.
        NavHost(
            navController = navController,
            startDestination = "instruction_screen",
            builder = NavGraphSetup(navController)
        )
    }

    @Composable
    fun PermissionDeniedContent() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            IconButton(
                onClick = ActivityFinisher(this@MainScreen),
                modifier = Modifier.padding(start = 5.dp, top = 10.dp),
                content = BackArrowIconContent
            )
            // Colour and font come from resources, so restyling is done there.
            Text(
                stringResource(R.string.permission_denied),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                color = colorResource(id = R.color.header_color),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.regular)),
                textAlign = TextAlign.Center
            )
        }
    }
}
