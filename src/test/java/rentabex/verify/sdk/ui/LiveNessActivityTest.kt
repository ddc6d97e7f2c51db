/*
 * Tests the selfie screen: a selfie bitmap stands in front of FakeCamera, and the test runs frames
 * until the screen uploads the image and finishes, or offers its start button. signIn() and
 * until() are top-level so other test classes can share them; signIn() builds a server with the
 * merged config, resets the SDK singleton and waits for both the callback and an access token.
 * until() pauses the Choreographer and steps the main looper in 16 ms slices, because the screen's
 * animations keep it from ever going idle. tearDown takes the activity through its lifecycle
 * before unbinding the camera and stopping the server.
 */
package rentabex.verify.sdk.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import androidx.camera.core.ImageCapture
import app.nfc.data.DocumentRecord
import app.nfc.data.SdkState
import example.SDK_KEY
import example.SDK_SECRET
import example.startSdk
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import rentabex.verify.sdk.VerifySDKManager
import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdkNew.R
import stubs.backend.BackendServer
import stubs.camera.FakeCamera

// An app's start and sign-in against a stand-in backend with the given config
fun signIn(app: Application, config: Map<String, Any?> = emptyMap()): Pair<BackendServer, VerifySDKManager> {
    val server = BackendServer(SDK_KEY, SDK_SECRET, BackendServer.DEFAULT_CONFIG + config).start()
    // The private INSTANCE is cleared so the next getInstance call builds a fresh manager.
    VerifySDKManager.Companion::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    val sdk = startSdk(app, server)
    var signedIn = false
    sdk.initialize(SDK_KEY, SDK_SECRET, "en", null, object : AuthCallback {
        override fun initializeResponse(success: Boolean, message: String?) { signedIn = success }
    })
    // Success alone is not enough; later calls need the token stored in SdkState.
    until("sign-in") { signedIn && SdkState.accessToken != null }
    return server to sdk
}

// Runs the main looper a frame at a time (the animations never end), its clock about as fast as real time
fun until(what: String, seconds: Int = 60, done: () -> Boolean) {
    // With frames paused, each idle step draws at most one frame instead of chasing animations
    // without end.
    ShadowChoreographer.setPaused(true)
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        // 16 ms of looper time per 16 ms sleep keeps the screen's timers near real time.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        Thread.sleep(16)
    }
}

// What the front camera sees: a 480x640 scene with the face photo at [face] (none when null); by default the
// face in it sits in the middle of the oval
fun selfie(face: RectF? = RectF(132f, 160f, 372f, 460f)): Bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).also {
    // A light grey-blue background; a null rectangle leaves the scene with no face.
    Canvas(it).apply { drawColor(Color.rgb(190, 200, 205)); face?.let { f -> drawBitmap(CameraXLiveActivityTest.face, null, f, null) } }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveNessActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    /**
     * Kept so tearDown can pause, stop and destroy the activity.
     */
    private lateinit var controller: ActivityController<LiveNessActivity>

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        FakeCamera.unbindAll()
        FakeCamera.frontScene = null
        server.stop()
        stopKoin()
        SdkState.reset()
    }

    private fun open(scene: Bitmap): LiveNessActivity {
        server = signIn(app).first
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        FakeCamera.frontScene = scene
        controller = Robolectric.buildActivity(LiveNessActivity::class.java).setup()
        return controller.get()
    }

    @Test
    fun aFaceInTheOvalIsCapturedUploadedAndTheScreenEnds() {
        val activity = open(selfie())
        val guidance = mutableSetOf<String>()
        // The prompt changes from frame to frame, so every text seen is collected until the first
        // upload.
        until("selfie upload") { guidance += activity.binding.guidanceText.text.toString(); server.files.isNotEmpty() }
        assertTrue(guidance.toString(), app.getString(R.string.face_smile) in guidance)
        assertEquals(app.getColor(R.color.face_detection), activity.binding.coverViews.highlightColor)
        until("end of the screen") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val upload = server.files.values.single()
        // The uploaded bytes are the same bytes the record keeps as the selfie.
        assertArrayEquals(upload, DocumentRecord.getInstance().selfieImage)
        val image = BitmapFactory.decodeByteArray(upload, 0, upload.size)
        assertEquals(640 to 480, image.width to image.height) // as the sensor gives it (the SDK does not turn it)
    }

    @Test
    fun aFailedCaptureOffersStartAndTheNextTryCapturesTheSelfie() {
        val activity = open(selfie())
        // imageCapture is private, so it is read through reflection to know when the camera is
        // bound.
        val field = LiveNessActivity::class.java.getDeclaredField("imageCapture").apply { isAccessible = true }
        until("the camera") { field.get(activity) != null }
        FakeCamera.unbind(listOf(field.get(activity) as ImageCapture)) // the capture fails: the camera closed
        until("the start button") { activity.binding.startButton.visibility == View.VISIBLE }
        activity.binding.startButton.performClick()
        until("selfie upload") { server.files.isNotEmpty() }
        until("end of the screen") { activity.isFinishing }
    }

    @Test
    fun noFaceOrAFaceOutsideTheOvalNeverPassesAndTheTimeOutOffersStart() {
        val activity = open(selfie(face = null))
        // The empty scene runs first so the screen has handled frames before any face appears.
        until("a frame") { activity.ready }
        // The face now sits in the top-left corner, well outside the oval.
        FakeCamera.frontScene = selfie(RectF(0f, 0f, 160f, 200f))
        until("a face") { activity.livenessResult.rectangle.width() > 0 }
        until("the scanning prompt") { activity.binding.guidanceText.text == app.getString(R.string.face_scanning) }
        // Twenty seconds of looper time in one step pushes the screen past its timeout.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, activity.binding.startButton.visibility)
        assertEquals(app.getString(R.string.face_center), activity.binding.guidanceText.text)
        // No capture is left pending and nothing was uploaded, so the face outside the oval never
        // counted as a pass.
        assertEquals(0, activity.pendingCount)
        assertTrue(server.files.isEmpty())
        assertFalse(activity.isFinishing)
    }
}
