/*
 * Drives the document scan screen end to end under Robolectric: each scenario signs in against a
 * BackendServer, puts a drawn bitmap in front of FakeCamera and runs the main looper until the
 * screen captures, uploads and starts the next activity. scan() sets up shared state in a fixed
 * order (server and base URL, permissions, ML Kit, Koin, a fresh VerifySDKManager sign-in, camera
 * scene, document type) and then opens CameraXLiveActivity with the intent the launcher produced.
 * uploads() and waitFor() read the results back, and tearDown clears the static scenes and
 * singletons so the next test starts empty. The companion draws the scenes and builds MRZ lines
 * with computed check digits so they pass the scanner's checks.
 */
package rentabex.verify.sdk.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.auth.MrzScanner
import app.auth.viewmodel.UiStateHolder
import app.nfc.data.DocumentRecord
import app.nfc.data.ScanDocument
import app.nfc.data.SdkState
import app.ui.lambdas.DocumentActivityLauncher
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import data.Environment
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import rentabex.verify.sdk.VerifySDKManager
import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.utils.KoinEnvironment
import rentabex.verify.sdkNew.R
import stubs.backend.BackendServer
import stubs.camera.FakeCamera

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraXLiveActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Set only by scan(), so tests that never call it leave it uninitialized.
     */
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        FakeCamera.unbindAll()
        FakeCamera.backScene = null
        FakeCamera.frontScene = null
        // The isInitialized guard covers the MRZ test, which builds a scanner directly and starts
        // no server.
        if (::server.isInitialized) server.stop()
        stopKoin()
        Environment.getInstance().baseUrl = null
        SdkState.reset()
    }

    @Test
    fun passportScanReadsTheMrzCapturesAndGoesOn() {
        // canvas {} with no drawing is only the grey background, so the back camera gives nothing
        // to read.
        val activity = scan(DocumentType.PASSPORT, canvas {})
        // The back camera sees no page; the user switches to the other camera, which does: its frames are read
        FakeCamera.frontScene = passport(face = true)
        // The camera provider must exist before the switch, or there is nothing to rebind to the
        // other camera.
        waitFor("the camera") { activity.cameraOverlayManager.cameraProvider != null }
        activity.cameraOverlayManager.onCheckedChanged(CheckBox(activity), true)
        waitFor("next activity") { shadowOf(app).peekNextStartedActivity() != null }
        // The data page and the face cut out of it
        val (page, face) = uploads(2)
        // Sorted widest first, so the page comes first; the face must be at least 50 px wide and
        // no wider than a third of the page.
        assertTrue(page.width > 700 && face.width in 50..page.width / 3)

        // The record keeps the lines as read: O and 0 may be swapped
        with(DocumentRecord.getInstance()) { assertEquals(ocr(PASSPORT_MRZ), ocr(listOf(personalNumber!!, mrzLine!!))) }
        // The issuing state is the three letters after "P<" in the first passport line.
        assertEquals("OMN", DocumentRecord.getInstance().issuingState)
        // Document number, birth date and expiry are the values passed to td3 for PASSPORT_MRZ,
        // without their check digits.
        with(ScanDocument.getInstance()) { assertEquals(listOf("A23456789", "850315", "300612"), listOf(documentNo, dateOfBirth, expiryDate)) }
        assertEquals(SkipNfcLiveNessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun idCardScanReadsFrontThenBackAndGoesToNfc() {
        // nfc = true turns on isNfcScanningEnabled in the server config, which is what leads to
        // NfcActivity below.
        val activity = scan(DocumentType.ID_CARD, idFront(), nfc = true)
        waitFor("front capture") { DocumentRecord.getInstance().frontImage != null }
        // Swapping the scene once the front is stored stands for turning the card over.
        FakeCamera.backScene = idBack()
        waitFor("turn prompt") { activity.binding.txtTurnDoc.visibility == View.VISIBLE }
        waitFor("next activity") { shadowOf(app).peekNextStartedActivity() != null }
        val (front, back, face) = uploads(3)
        // Front and back come from the same scan frame, so their widths must match exactly.
        assertTrue(front.width > 1200 && back.width == front.width && face.width in 50..front.width / 3)

        // Only the first two of the three TD1 lines are kept in the record.
        with(DocumentRecord.getInstance()) { assertEquals(ocr(ID_MRZ.take(2)), ocr(listOf(personalNumber!!, mrzLine!!))) }
        with(ScanDocument.getInstance()) { assertEquals(listOf("104275836", "790923", "290108"), listOf(documentNo, dateOfBirth, expiryDate)) }
        assertEquals(NfcActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anIdCardMrzReadOverTwoFramesKeepsItsSexAndAFillerOnlyLineIsPassedOver() {
        val state = UiStateHolder().apply { activate(); items.value = true } // the back side, after the front's capture
        val scanner = MrzScanner(state, ScanDocument())
        // A fresh record, so the assertion sees only what this scanner writes.
        DocumentRecord.instance = DocumentRecord()
        scanner.processTextLines(arrayOf("K K", ID_MRZ[1]))
        // The second frame brings the remaining lines, so the fields must be assembled across both
        // calls.
        scanner.processTextLines(arrayOf(ID_MRZ[0], ID_MRZ[2]))
        assertEquals(listOf("F", "290108"), DocumentRecord.getInstance().run { listOf(sex, nationality) })
    }

    @Test
    fun glareIsWarnedAboutAndBackAsksToConfirm() {
        val activity = scan(DocumentType.PASSPORT, passport(face = true).also {
            // A white oval drawn over the lower part of the page makes the bright patch.
            Canvas(it).drawOval(RectF(600f, 1300f, 900f, 1450f), Paint().apply { color = Color.WHITE })
        })
        waitFor("glare warning") { activity.binding.txtGlare.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.glare), activity.binding.txtGlare.text.toString())
        // While the glare warning is up, nothing is captured.
        assertNull(DocumentRecord.getInstance().frontImage)

        // Back does not leave at once; it opens a confirm dialog, checked through its header text.
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.back_dialog_header), dialog.findViewById<TextView>(R.id.dialog_header).text.toString())
    }

    @Test
    fun withoutAFaceOnThePageTheNotFoundImageStandsForIt() {
        scan(DocumentType.PASSPORT, passport(face = false))
        waitFor("next activity") { shadowOf(app).peekNextStartedActivity() != null }
        // The second upload is the narrower image that takes the face's place.
        assertEquals(56, uploads(2)[1].width)
    }

    @Test
    fun withoutAnMrzTheScanFailsWhenItsTimeIsUp() {
        val activity = scan(DocumentType.PASSPORT, passport(face = true, mrz = emptyList()))
        val state = activity.cameraOverlayManager.viewModel.cameraXLiveData
        // Waits at normal clock speed until one frame has been read, so the timeout starts from a
        // running scan.
        waitFor("a frame read") { state.isCompleted.value == true }
        // Advancing the looper 400 ms per 20 ms of real time runs the scan clock twenty times
        // faster, so the time limit passes quickly.
        waitFor("scan failed", clock = 400) { activity.binding.lyoutScanFail.visibility == View.VISIBLE }
        assertNull(DocumentRecord.getInstance().frontImage)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    // An app signs in (the server's config decides NFC), then opens the scan screen as MainScreen's button does,
    // with the back camera on the scene
    private fun scan(type: DocumentType, scene: Bitmap, nfc: Boolean = false): CameraXLiveActivity {
        // Adding a pair to DEFAULT_CONFIG replaces its isNfcScanningEnabled entry with the value
        // given.
        server = BackendServer("key", "secret", BackendServer.DEFAULT_CONFIG + ("isNfcScanningEnabled" to nfc)).start()
        Environment.getInstance().baseUrl = server.baseUrl
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // The phone starts ML Kit's provider once per process
        try { MlKitContext.getInstance() } catch (e: IllegalStateException) { Robolectric.setupContentProvider(MlKitInitProvider::class.java) }
        KoinEnvironment.initKoin(app)
        // Clearing the private INSTANCE field through reflection forces getInstance to build a new
        // manager, so each test signs in afresh.
        VerifySDKManager.Companion::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        var signedIn = false
        VerifySDKManager.getInstance().initialize("key", "secret", "en", null, object : AuthCallback {
            override fun initializeResponse(success: Boolean, message: String?) { signedIn = success }
        })
        // waitFor runs the main looper, which lets the sign-in callback arrive.
        waitFor("sign-in") { signedIn }
        FakeCamera.backScene = scene
        SdkState.documentType = type
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launcher starts the scan screen from a plain host activity; that recorded intent,
        // with its extras, is used to build the screen under test.
        DocumentActivityLauncher(host)()
        return Robolectric.buildActivity(CameraXLiveActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    // The images the server got, widest first, once there are as many as expected
    private fun uploads(count: Int): List<Bitmap> {
        // Waits for at least count files, then sleeps so a late extra upload would still be caught
        // by the exact count.
        waitFor("uploads") { server.files.size >= count }
        Thread.sleep(200)
        assertEquals(count, server.files.size)
        // Decoded and sorted by width descending, so callers can destructure page before face.
        return server.files.values.map { BitmapFactory.decodeByteArray(it, 0, it.size) }.sortedByDescending { it.width }
    }

    // Runs the main looper until the condition holds, its clock going [clock] ms for each 20 ms of real time
    private fun waitFor(what: String, clock: Long = 20, condition: () -> Boolean) {
        // A real-time limit of 90 seconds for each wait; the check fails the test with the awaited
        // thing's name.
        val end = System.currentTimeMillis() + 90_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock))
        }
    }

    companion object {
        /**
         * Scene size in pixels; every drawn scene uses it.
         */
        const val W = 1440
        const val H = 2560

        /**
         * MRZ check digit: '<' is 0, digits keep their value, letters run from 10 for 'A', with
         * weights 7, 3, 1 repeating; for "850315" that is 56+15+0+21+3+5 = 100, so the digit is 0.
         */
        fun check(s: String): Int = s.map { c ->
            when (c) { '<' -> 0; in '0'..'9' -> c - '0'; else -> c - 'A' + 10 }
        }.foldIndexed(0) { i, sum, v -> sum + v * intArrayOf(7, 3, 1)[i % 3] } % 10

        /**
         * Applied to both sides of a comparison so an O read as 0, or the reverse, does not fail
         * it.
         */
        fun ocr(lines: List<String>) = lines.map { it.replace('O', '0') }

        /**
         * Pads with '<' up to n; a longer string stays as it is, not cut.
         */
        fun field(s: String, n: Int) = s.padEnd(n, '<')

        // TD3 passport MRZ with check digits
        fun td3(number: String, nat: String, birth: String, sex: Char, expiry: String, names: String): List<String> {
            // The number is padded to 9 before its check digit, giving a 10-character field.
            val doc = field(number, 9) + check(field(number, 9))
            val dob = birth + check(birth)
            val exp = expiry + check(expiry)
            // Fourteen fillers all count 0, so this field's check digit is 0.
            val opt = field("", 14) + check(field("", 14))
            // Second line: 10 + 3 + 7 + 1 + 7 + 15 + 1 = 44 characters; the last digit covers
            // number, birth, expiry and optional fields but not nationality or sex.
            return listOf(field("P<$nat$names", 44), doc + nat + dob + sex + exp + opt + check(doc + dob + exp + opt))
        }

        // TD1 identity card MRZ with check digits
        fun td1(number: String, nat: String, birth: String, sex: Char, expiry: String, names: String): List<String> {
            // "ID", nationality (3), a 9-character number, its check digit and 15 fillers make 30
            // characters.
            val one = "ID$nat" + number + check(number) + field("", 15)
            val dob = birth + check(birth)
            val exp = expiry + check(expiry)
            val two = dob + sex + exp + nat + field("", 11)
            // The final check covers the first line from index 5 (number, check, fillers), birth,
            // expiry and the 11 fillers after nationality in the second line.
            return listOf(one, two + check(one.substring(5) + dob + exp + two.substring(18)), field(names, 30))
        }

        /**
         * Loaded once from the test resources and shared by every scene, including the selfies in
         * the liveness tests.
         */
        val face: Bitmap by lazy { BitmapFactory.decodeStream(CameraXLiveActivityTest::class.java.getResourceAsStream("/scenes/face.jpg")) }

        /**
         * Each scene starts as a full-size ARGB bitmap filled dark grey before the caller's
         * drawing.
         */
        fun canvas(draw: Canvas.() -> Unit): Bitmap =
            Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888).also { Canvas(it).apply { drawColor(Color.rgb(70, 70, 75)); draw() } }

        fun Canvas.text(s: String, x: Float, y: Float, size: Float, mono: Boolean = false) = drawText(s, x, y, Paint().apply {
            isAntiAlias = true; color = Color.BLACK; textSize = size; typeface = if (mono) Typeface.MONOSPACE else Typeface.SANS_SERIF
        })

        /**
         * Draws the light document card with rounded corners.
         */
        fun Canvas.page(l: Float, t: Float, r: Float, b: Float) = drawRoundRect(RectF(l, t, r, b), 16f, 16f, Paint().apply { color = Color.rgb(232, 226, 210) })

        val PASSPORT_MRZ = td3("A23456789", "OMN", "850315", 'M', "300612", "ALBALUSHI<<SALIM<AHMED")

        // A passport data page inside the scan frame: photo, printed fields and the MRZ at its foot
        fun passport(face: Boolean, mrz: List<String> = PASSPORT_MRZ): Bitmap = canvas {
            page(326f, 1094f, 1114f, 1660f)
            text("PASSPORT  SULTANATE OF OMAN", 360f, 1140f, 28f)
            // The face parameter hides the companion's bitmap, so the label reaches past it.
            if (face) drawBitmap(this@Companion.face, null, RectF(350f, 1170f, 550f, 1420f), null)
            text("ALBALUSHI", 580f, 1220f, 26f); text("SALIM AHMED", 580f, 1270f, 26f); text("15 MAR 1985", 580f, 1320f, 26f)
            // Monospaced MRZ lines stacked 46 px apart near the foot of the page.
            mrz.forEachIndexed { i, line -> text(line, 344f, 1580f + 46 * i, 27f, mono = true) }
        }

        val ID_MRZ = td1("104275836", "OMN", "790923", 'F', "290108", "ALHINAI<<MARYAM<SAID")

        // An Oman ID card in the scan frame: its front with the photo, its back with the issuer and the MRZ
        fun idFront(): Bitmap = canvas {
            page(96f, 1094f, 1344f, 1750f)
            drawBitmap(face, null, RectF(110f, 1200f, 290f, 1425f), null)
            text("SULTANATE OF OMAN", 420f, 1170f, 36f); text("IDENTITY CARD", 420f, 1230f, 36f)
            text("MARYAM SAID ALHINAI", 420f, 1330f, 28f)
        }

        fun idBack(): Bitmap = canvas {
            page(96f, 1094f, 1344f, 1750f)
            text("ROYAL OMAN POLICE", 330f, 1270f, 26f); text("D.G. OF CIVIL STATUS", 330f, 1310f, 26f)
            // Three TD1 lines, 50 px apart, below the issuer text.
            ID_MRZ.forEachIndexed { i, line -> text(line, 340f, 1480f + 50 * i, 28f, mono = true) }
        }
    }
}
