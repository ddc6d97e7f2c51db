/*
 * Runs SkipNfcLiveNessActivity end to end with a sign-in config that turns isNfcScanningEnabled,
 * isOcrEnabled and isMrzEnabled off. run grants or denies permissions, starts verify with a
 * callback, opens the screen, plays the selfie through LiveNessActivity with takeSelfie and waits
 * for the callback. The tests then check what the backend stored for the verification, the
 * uploaded selfie's file key and the screen's result views. refuse answers a runtime permission
 * request with denials and dismisses PermissionX's explanation; it serves both the liveness screen
 * and the selfie screen. tearDown depends on run having built the controller and set the server.
 */
package rentabex.verify.sdk.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.location.Location
import android.location.LocationManager
import android.view.View
import app.auth.viewmodel.ScanDocumentViewModel
import app.nfc.data.ArtifactType
import app.nfc.data.DocumentRecord
import app.nfc.data.SdkState
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.ScanDocumentResult.FileKeyResult
import rentabex.verify.sdk.model.ScanDocumentResult.ScanDocumentResponse
import rentabex.verify.sdk.utils.KoinEnvironment
import rentabex.verify.sdkNew.R
import stubs.backend.BackendServer
import stubs.camera.FakeCamera

// The selfie step SkipNfcLiveNessActivity starts: the front camera sees a face in the oval; the result goes back.
// The phone's GPS knows where it is unless told not (Robolectric keeps that per LocationManager).
fun takeSelfie(screen: SkipNfcLiveNessActivity, locationRefused: Boolean = false, lastKnown: Boolean = true) {
    // Seeds the last known GPS location; with lastKnown = false the phone has none, and a location
    // can only arrive as a live update.
    if (lastKnown) shadowOf(screen.getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.588; longitude = 58.383 })
    FakeCamera.frontScene = selfie()
    // The selfie screen has already asked for LiveNessActivity for a result, so that request is
    // built here by hand as a real activity.
    val request = shadowOf(screen).nextStartedActivityForResult.intent
    assertEquals(LiveNessActivity::class.java.name, request.component!!.className)
    val controller = Robolectric.buildActivity(LiveNessActivity::class.java, request).setup()
    val liveness = controller.get()
    if (locationRefused) refuse(liveness)
    // The liveness screen finishes itself once it has a result, which then goes back to the selfie
    // screen as onActivityResult.
    until("the selfie") { liveness.isFinishing }
    shadowOf(screen).receiveResult(request, shadowOf(liveness).resultCode, shadowOf(liveness).resultIntent)
    // The liveness activity is torn down only after its result has been delivered.
    controller.pause().stop().destroy()
}

// The user refuses the permission request (the location; the camera is granted) and PermissionX's explanation
fun refuse(activity: Activity) {
    // Robolectric's package manager starts with no permission groups; these two give the camera
    // and location permissions a group with a label and icon.
    for (group in listOf("android.permission-group.CAMERA", "android.permission-group.LOCATION")) {
        shadowOf(activity.packageManager).addPermissionGroupInfo(PermissionGroupInfo().apply {
            name = group; labelRes = android.R.string.untitled; icon = android.R.drawable.ic_menu_camera
        })
    }
    until("the permission request") { shadowOf(activity).lastRequestedPermission != null }
    val request = shadowOf(activity).lastRequestedPermission
    // Answers the last request as if every permission in it were denied.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
    until("the explanation") { ShadowDialog.getLatestDialog()?.isShowing == true }
    // The negative button closes the explanation without asking again.
    ShadowDialog.getLatestDialog().findViewById<View>(com.permissionx.guolindev.R.id.negativeBtn).performClick()
}

/**
 * Native graphics mode makes Robolectric bitmaps hold real pixels rather than empty shadows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkipNfcLiveNessActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private lateinit var controller: ActivityController<SkipNfcLiveNessActivity>

    @After
    fun tearDown() {
        // Destroying the screen comes before the camera is unbound and the backend stopped, so
        // nothing still running on the screen reaches a stopped server.
        controller.pause().stop().destroy()
        FakeCamera.unbindAll()
        FakeCamera.frontScene = null
        server.stop()
        stopKoin()
        SdkState.reset()
    }

    private fun run(locationRefused: Boolean = false, tokenExpiresOnUpload: Boolean = false, gpsFix: Boolean = false): Pair<SkipNfcLiveNessActivity, ScanDocumentResponse> {
        val (server, sdk) = signIn(app, mapOf("isNfcScanningEnabled" to false, "isOcrEnabled" to false, "isMrzEnabled" to false))
        this.server = server
        // The access token is spoiled as soon as a file upload answers, so the upload itself
        // succeeds and the verification submitted after it is refused with "Invalid access token".
        if (tokenExpiresOnUpload) KoinEnvironment.koin!!.get<ScanDocumentViewModel>().resultData
            .observeForever { if (it is FileKeyResult) SdkState.accessToken = "expired" }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The app-level permission state decides what the screen finds at runtime; a denied
        // location triggers a request that refuse then answers.
        if (locationRefused) shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        else shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        var answer: ScanDocumentResponse? = null
        sdk.verify(DocumentType.PASSPORT) { answer = it }
        val intent = Intent(app, SkipNfcLiveNessActivity::class.java).putExtra(app.getString(R.string.doc_key), app.getString(R.string.e_passport))
        controller = Robolectric.buildActivity(SkipNfcLiveNessActivity::class.java, intent).setup()
        val screen = controller.get()
        // With gpsFix, no last known location is seeded, so the screen has to register a listener
        // and wait for a live fix.
        takeSelfie(screen, locationRefused, lastKnown = !gpsFix)
        // After the liveness screen, the selfie screen makes its own location request, which is
        // refused too.
        if (locationRefused) refuse(screen)
        if (gpsFix) { // the phone knows no location yet: the GPS gets a fix while the screen waits for one
            val gps = shadowOf(screen.getSystemService(LocationManager::class.java))
            // The fix is only simulated after a listener exists; simulating earlier would reach no
            // listener and the screen would keep waiting.
            until("the location request") { gps.locationUpdateListeners.isNotEmpty() }
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.588; longitude = 58.383 })
        }
        until("the callback") { answer != null }
        return screen to answer!!
    }

    /**
     * getValue throws NoSuchElementException for an unknown id, so a missing submission fails here
     * rather than later.
     */
    private fun stored(id: String): JsonObject = server.verifications.getValue(id)

    @Test
    fun theSelfieLocationAndDeviceAreSubmittedAndTheAppIsCalledBack() {
        val (screen, answer) = run(gpsFix = true)

        assertEquals(ScanDocumentResponse(true, "Verification submitted", answer.verificationId), answer)
        val sent = stored(answer.verificationId)
        val meta = sent["metadata"].asJsonObject
        assertEquals(listOf(23.588, 58.383), meta["location"].asJsonObject.run { listOf(get("latitude").asDouble, get("longitude").asDouble) })
        // All three addresses are loopback because the IP look-up is answered by the local
        // backend, which reports the caller's own address.
        assertEquals(listOf("127.0.0.1", "127.0.0.1", "Android"), listOf("ipAddress", "ipAddress4", "os").map { meta[it].asString })
        assertEquals(android.os.Build.MODEL, meta["deviceType"].asString)
        // dateTime is sent as "yyyy-MM-dd HH:mm:ss".
        assertTrue(meta["dateTime"].asString.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(2, sent["type"].asInt)
        // single() also checks that exactly one file, the selfie, was uploaded; it throws for none
        // or several.
        val selfieKey = server.files.keys.single()
        assertEquals(selfieKey, sent["artifacts"].asJsonObject["liveness_image"].asString)
        assertEquals(selfieKey, DocumentRecord.getInstance().artifactFiles[ArtifactType.SELFIE])

        assertEquals("Verification retrieved successfully.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.binding.loaderOverlay.visibility)
        until("the screen closes") { screen.isFinishing }
        // The GPS fix came first: the last-known fallback ten seconds on submits nothing more
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // runCatching swallows any failure from the wait, so the outcome rests on the count check
        // that follows.
        runCatching { until("a second submission", 5) { server.verifications.size > 1 } }
        assertEquals(1, server.verifications.size)
    }

    @Test
    fun aRefusedLocationIsSentAsZero() {
        // With location refused, the metadata still carries a location, of latitude 0 and
        // longitude 0.
        val location = stored(run(locationRefused = true).second.verificationId)["metadata"].asJsonObject["location"].asJsonObject
        assertEquals(listOf(0.0, 0.0), listOf(location["latitude"].asDouble, location["longitude"].asDouble))
    }

    @Test
    fun aRefusedSubmitShowsTheError() {
        val (screen, answer) = run(tokenExpiresOnUpload = true)

        // A refused submission reaches the app's callback as failed, with the server's message and
        // an empty verification id.
        assertEquals(ScanDocumentResponse(false, "Invalid access token", ""), answer)
        // Nothing is stored, since the backend refused the submission before keeping its body.
        assertTrue(server.verifications.isEmpty())
        until("the error layout") { screen.binding.errorLayout.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.some_thing_went_wrong), screen.binding.errorText.text)
    }
}
