// A host app that embeds the SDK, doing the app's part and no more; Robolectric plays the phone it runs on.
// Start (README): mvn -q -B test-compile && mvn -q -B exec:java -Dexec.classpathScope=test -Dexec.mainClass=example.ExampleAppKt -Dexec.args="PASSPORT"
// ("PASSPORT read" goes on through the scan and a chip read, then shows the chip's data)
package example

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.lambdas.NfcFragment
import java.io.ByteArrayOutputStream
import net.sf.scuba.data.Gender
import nfc.ui.InfoRowAdapter
import org.jmrtd.lds.icao.MRZInfo
import org.robolectric.annotation.GraphicsMode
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
import rentabex.verify.sdk.ui.CameraXLiveActivity
import rentabex.verify.sdk.ui.CameraXLiveActivityTest
import rentabex.verify.sdk.ui.MainScreen
import rentabex.verify.sdk.ui.NfcActivity
import rentabex.verify.sdkNew.R
import stubs.camera.FakeCamera
import stubs.nfc.ChipEmulator
import stubs.nfc.ShadowChipIsoDep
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

// What the user and the phone do in a "read" run: show the camera a passport page, then hold a chip with the same
// MRZ to the phone; the app then shows what the chip gave in the SDK's NfcFragment
private fun readAndShowChip(app: Application, screen: MainScreen) {
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    FakeCamera.backScene = CameraXLiveActivityTest.passport(face = true)
    waitFor { click(screen.window.decorView, "Next") }
    waitFor { click(screen.window.decorView, "Start verification") }
    Robolectric.buildActivity(CameraXLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == NfcActivity::class.java.name }
    val nfc = Robolectric.buildActivity(NfcActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    val photo = ByteArrayOutputStream().also { CameraXLiveActivityTest.face.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    val mrz = MRZInfo("P", "OMN", "ALBALUSHI", "SALIM AHMED", "A23456789", "OMN", "850315", Gender.MALE, "300612", "")
    ShadowChipIsoDep.tap(nfc, ChipEmulator.passport(byteArrayOf(4, 7, 7, 7), mrz, photo, 160, 200))
    waitFor { nfc.get().viewModel.nfcLiveData.isNfcReading.value == true }
    println("chip read: ${nfc.get().failureDialog == null}")
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, NfcFragment()).commitNow()
    for (id in listOf(R.id.recyclerview_personal_info, R.id.rcyclerview_document)) {
        println("chip data: ${(host.findViewById<RecyclerView>(id).adapter as InfoRowAdapter).fieldMap}")
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        if (System.getProperty("example.read") == "read") readAndShowChip(app, screen)
        server.stop()
    }
}

fun main(args: Array<String>) {
    args.firstOrNull()?.let { System.setProperty("example.document", it) }
    args.getOrNull(1)?.let { System.setProperty("example.read", it) }
    // The phone's settings that the test runs get from surefire's argLine
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    System.setProperty("robolectric.createActivityContexts", "true")
    JUnitCore.main("example.ExampleApp")
}
