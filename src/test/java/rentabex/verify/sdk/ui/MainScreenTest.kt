/*
 * Tests the SDK's verify entry and the MainScreen it opens. verify() stops any earlier server and
 * Koin, signs in again with the given config and builds MainScreen from the intent that sdk.verify
 * started. The route test clicks through the steps screen and checks which activity and doc_key
 * extra the start button produces for each config. The other two cover calling verify before
 * sign-in and denied permissions, using PermissionX's dialog and a toast.
 */
package rentabex.verify.sdk.ui

import example.click
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.view.View
import app.nfc.data.SdkState
import example.screenTexts
import example.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rentabex.verify.sdk.VerifySDKManager
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.ScanDocumentResult.ScanDocumentResponse
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable because the test that refuses before sign-in never starts a server.
     */
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        server?.stop()
        stopKoin()
        SdkState.reset()
    }

    // The app's start and sign-in against a backend whose config picks the route; returns the screen verify() opens
    private fun verify(config: Map<String, Any?>, documentType: DocumentType): Activity {
        // The route test calls verify once per route, so the previous server and Koin are shut
        // down before signing in again.
        server?.stop()
        stopKoin()
        val (server, sdk) = signIn(app, config)
        this.server = server
        sdk.verify(documentType) {}
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainScreen::class.java.name, started.component?.className)
        return Robolectric.buildActivity(MainScreen::class.java, started).setup().get()
    }

    private fun texts(activity: Activity): List<String> {
        // The composed texts appear after some frames, so this waits until there are any.
        waitFor { screenTexts(activity.window.decorView).isNotEmpty() }
        return screenTexts(activity.window.decorView)
    }


    @Test
    fun verifyBeforeInitializeRefuses() {
        var answer: ScanDocumentResponse? = null
        // No signIn ran, so the manager has never been initialized.
        VerifySDKManager.getInstance().verify(DocumentType.PASSPORT) { answer = it }
        assertEquals(ScanDocumentResponse(false, "Failed to initialize SDK", ""), answer)
        // A refused call starts no screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun mainScreenLeadsToTheActivityTheConfigChooses() {
        // Every route flag is off here, and each route switches on at most one of them.
        val off = mapOf("isOcrEnabled" to false, "isMrzEnabled" to false, "isNfcScanningEnabled" to false)
        val routes = listOf(
            Triple(off + ("isMrzEnabled" to true), DocumentType.PASSPORT, CameraXLiveActivity::class.java to "E-Passport"),
            Triple(off + ("isNfcScanningEnabled" to true), DocumentType.ID_CARD, NfcActivity::class.java to "ID Card"),
            Triple(off, DocumentType.PASSPORT, SkipNfcLiveNessActivity::class.java to "E-Passport")
        )
        for ((config, documentType, expected) in routes) {
            // Granted again each round so the start button goes straight on, with no permission
            // prompt.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
            val screen = verify(config, documentType)
            assertTrue(texts(screen).containsAll(listOf("Verification steps", "Scan", "Tap", "Smile", "Next")))
            assertTrue(click(screen.window.decorView, "Next"))
            waitFor { "Start verification" in screenTexts(screen.window.decorView) }
            assertTrue(click(screen.window.decorView, "Start verification"))
            val next = shadowOf(app).nextStartedActivity
            assertEquals(expected.first.name, next.component?.className)
            // The extra stored under doc_key carries the document label for the chosen screen.
            assertEquals(expected.second, next.getStringExtra(app.getString(rentabex.verify.sdkNew.R.string.doc_key)))
        }
    }

    @Test
    fun refusedPermissionsShowTheRefusedContent() {
        // The phone knows the permission groups PermissionX's explanation dialog lists
        for (group in listOf("android.permission-group.CAMERA", "android.permission-group.LOCATION")) {
            // Each group gets a label and icon so the dialog has something to show.
            shadowOf(app.packageManager).addPermissionGroupInfo(PermissionGroupInfo().apply {
                name = group; labelRes = android.R.string.untitled; icon = android.R.drawable.ic_menu_camera
            })
        }
        val screen = verify(emptyMap(), DocumentType.PASSPORT)
        val request = shadowOf(screen).lastRequestedPermission
        // Every requested permission is answered as denied, so the screen takes its refused path.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitFor { ShadowDialog.getLatestDialog() != null }
        // PermissionX explains why it asks; the user cancels
        ShadowDialog.getLatestDialog().findViewById<View>(com.permissionx.guolindev.R.id.negativeBtn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null } // shown once, after the refused content is composed
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("These permissions are denied"))
        assertTrue(texts(screen).any { it.startsWith("Camera permission is required") })
    }
}
