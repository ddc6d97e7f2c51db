// A host app that embeds the SDK, doing the app's part and no more; Robolectric plays the phone it runs on.
// Start (README): mvn -q -B test-compile && mvn -q -B exec:java -Dexec.classpathScope=test -Dexec.mainClass=example.ExampleAppKt -Dexec.args="PASSPORT"
package example

import android.Manifest
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import data.Environment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import rentabex.verify.sdk.VerifySDKManager
import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.ui.MainScreen
import rentabex.verify.sdk.utils.KoinEnvironment
import stubs.backend.BackendServer

const val SDK_KEY = "example-sdk-key"
const val SDK_SECRET = "example-sdk-secret"

// The app's start: ML Kit's provider (the phone starts it from the manifest), the SDK's settings, Koin
fun startSdk(app: Application, server: BackendServer): VerifySDKManager {
    runCatching { MlKitContext.getInstance() }.onFailure { Robolectric.setupContentProvider(MlKitInitProvider::class.java) }
    Environment.getInstance().apply {
        baseUrl = server.baseUrl; ipv4LookupUrl = server.ipv4LookupUrl; ipv6LookupUrl = server.ipv6LookupUrl
    }
    KoinEnvironment.initKoin(app)
    return VerifySDKManager.getInstance()
}

// Lets the main looper run, a frame at a time (the screens' animations never end), until [done] holds (10 s at most)
fun waitFor(done: () -> Boolean) {
    ShadowChoreographer.setPaused(true)
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

// What a Compose screen shows: the text of each node, in order
fun screenTexts(root: View): List<String> = when {
    root is RootForTest -> root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
    root is ViewGroup -> (0 until root.childCount).flatMap { screenTexts(root.getChildAt(it)) }
    else -> emptyList()
}

// Taps the Compose node showing [label], as the user's finger would
fun click(root: View, label: String): Boolean = when (root) {
    is RootForTest -> root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull {
        it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text -> text.text == label }
    }?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() == true
    is ViewGroup -> (0 until root.childCount).any { click(root.getChildAt(it), label) }
    else -> false
}

@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val documentType = DocumentType.valueOf(System.getProperty("example.document", "PASSPORT"))
        val server = BackendServer(SDK_KEY, SDK_SECRET).start()
        val app = RuntimeEnvironment.getApplication()
        val sdk = startSdk(app, server)
        var signedIn = false
        sdk.initialize(SDK_KEY, SDK_SECRET, "en", null, object : AuthCallback {
            override fun initializeResponse(success: Boolean, message: String?) {
                println("initialize: $success, $message")
                signedIn = true
            }
        })
        waitFor { signedIn }
        sdk.verify(documentType) { println("verify: $it") }
        val started = shadowOf(app).nextStartedActivity ?: return println("verify opened nothing")
        println("opened: ${started.component?.className}")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = Robolectric.buildActivity(MainScreen::class.java, started).setup().get()
        waitFor { screenTexts(screen.window.decorView).isNotEmpty() }
        println("shows: ${screenTexts(screen.window.decorView)}")
        server.stop()
    }
}

fun main(args: Array<String>) {
    args.firstOrNull()?.let { System.setProperty("example.document", it) }
    JUnitCore.main("example.ExampleApp")
}
