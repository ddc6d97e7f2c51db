/*
 * Drives NfcActivity in Robolectric from a finished MRZ scan through the chip read to what
 * follows, using a local backend and an emulated passport chip. NfcRun holds the per-test setup:
 * start brings up the backend, Koin and a signed-in SDK and sets the NFC hardware state, scanned
 * fills the shared DocumentRecord and launches the activity, and stop undoes start. Every test
 * calls start first, and tearDown calls stop. Tests tap the chip through ShadowChipIsoDep, then
 * poll with until, which keeps idling the main looper, until the repository, a dialog or the next
 * started activity shows the outcome.
 */
package rentabex.verify.sdk.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.nfc.data.ArtifactType
import app.nfc.data.DocumentRecord
import app.nfc.data.NfcRepository
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import data.Environment
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNfcAdapter
import rentabex.verify.sdk.VerifySDKManager
import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdk.model.TagProvider
import rentabex.verify.sdkNew.R
import stubs.backend.BackendServer
import stubs.nfc.ChipEmulator
import stubs.nfc.ShadowChipIsoDep

// The app's part and the scan's leftovers that NfcActivity starts from; shared with NfcFragmentTest
object NfcRun {
    /**
     * A getter rather than a stored value, so each read returns the application of the running
     * test; Robolectric creates a new one per test, and this object outlives tests.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by start and stopped by stop; calling stop or reading files before any start throws, as
     * lateinit does.
     */
    lateinit var server: BackendServer

    // The app starts and initializes the SDK against the stand-in backend; the phone has NFC, on or off
    fun start(nfc: Boolean? = true) {
        server = BackendServer("nfc-key", "nfc-secret").start()
        Environment.getInstance().apply { baseUrl = server.baseUrl; ipv4LookupUrl = server.ipv4LookupUrl; ipv6LookupUrl = server.ipv6LookupUrl }
        // MlKitContext.getInstance throws while ML Kit is not initialized, and only then is its
        // init provider set up, so a second start in the same process does not set it up twice.
        runCatching { MlKitContext.getInstance() }.onFailure { Robolectric.setupContentProvider(MlKitInitProvider::class.java) }
        rentabex.verify.sdk.utils.KoinEnvironment.initKoin(app)
        // The manager is a process singleton bound to the Koin graph it first saw (as VerifySDKManagerTest does)
        VerifySDKManager.Companion::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // initialize answers asynchronously through the callback, so until keeps the main looper
        // running until signedIn flips; a failed sign-in leaves it false, and the wait ends with
        // "timed out" after 10 s.
        var signedIn = false
        VerifySDKManager.getInstance().initialize("nfc-key", "nfc-secret", "en", null, object : AuthCallback {
            override fun initializeResponse(success: Boolean, message: String?) { signedIn = success }
        })
        until { signedIn }
        // A new record, so fields that an earlier test or scan left in the process-wide record do
        // not carry over.
        DocumentRecord.instance = DocumentRecord()
        TagProvider.closeTag() // the last test's tag
        // The package manager must report FEATURE_NFC as well as the adapter, for the adapter to
        // exist.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(nfc != null)
        if (nfc == true) shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /**
     * Undoes start in turn: backend, Koin graph and Environment URLs; the next start builds all
     * three afresh.
     */
    fun stop() {
        server.stop()
        stopKoin()
        Environment.getInstance().apply { baseUrl = null; ipv4LookupUrl = null; ipv6LookupUrl = null }
        // Puts the hardware flag back so that a start(nfc = null) does not leave later code
        // without an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true)
    }

    // The MRZ as the camera scan leaves it in the shared record (MrzScanner / PassportMrzScanner), then NfcActivity
    // started as ScanResultNavigator starts it
    fun scanned(docType: Int, documentNumber: String, dateOfBirth: String, dateOfExpiry: String): ActivityController<NfcActivity> {
        DocumentRecord.getInstance().apply {
            this.dateOfBirth = documentNumber; this.dateOfExpiry = dateOfBirth; nationality = dateOfExpiry
            documentType = app.getString(docType)
        }
        // The document type travels both in the record and as the doc_key extra, which the tests
        // later expect to be passed on to the liveness screen.
        val intent = Intent(app, NfcActivity::class.java).putExtra(app.getString(R.string.doc_key), app.getString(docType)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // setup() runs create, start, resume and makes the activity visible, so the screen is
        // ready for a tap once this returns.
        return Robolectric.buildActivity(NfcActivity::class.java, intent).setup()
    }

    /**
     * Polls done every 10 ms, idling the main looper in between so posted work and LiveData
     * updates run; it throws IllegalStateException("timed out") once 10 s of wall time pass
     * without success.
     */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    // A face photo of the given size and colour, as a JPEG
    fun jpeg(width: Int, height: Int, rgb: Int): ByteArray = ByteArrayOutputStream().also {
        // Every pixel of an RGB image gets the one colour before JPEG encoding, e.g. jpeg(60, 80,
        // 0xC81E3C) is a 60×80 image of one colour, so any pixel of the decoded photo can be
        // checked.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until width) for (y in 0 until height) setRGB(x, y, rgb) }, "jpg", it)
    }.toByteArray()
}

/**
 * Each test starts NfcRun itself, because the NFC hardware state differs between tests; tearDown
 * stops it.
 */
@RunWith(RobolectricTestRunner::class)
class NfcActivityTest {
    /**
     * Document number, birth date and expiry match what the tests pass to scanned, so the scan and
     * the chip agree.
     */
    private val mrz = MRZInfo("P", "OMN", "AL BALUSHI", "SALIM", "P1234567", "OMN", "900115", Gender.MALE, "300620", "")
    private val face = NfcRun.jpeg(60, 80, 0xC81E3C)
    /**
     * The holder's name is checked after the read as additionalPersonDetails.nameOfHolder.
     */
    private val holder = DG11File("AL BALUSHI<<SALIM HAMED", null, null, "19900115", listOf("MUSCAT"), null, null, "ENGINEER", null, null, null, null, null)
    private val passport = ChipEmulator.passport(byteArrayOf(4, 1, 2, 3), mrz, face, 60, 80, holder)

    @After
    fun tearDown() = NfcRun.stop()

    /**
     * Throws a NullPointerException when no failure dialog has been created yet, so call it only
     * after waiting for the dialog.
     */
    private fun NfcActivity.failureText() = failureDialog!!.findViewById<TextView>(R.id.txt_scan_not_complete_desc1).text.toString()

    @Test
    fun passportTapIsReadThenLivenessOpens() {
        NfcRun.start()
        val controller = NfcRun.scanned(R.string.e_passport, "P1234567", "900115", "300620")
        val activity = controller.get()
        // Back does not leave at once but shows a confirmation dialog; "No" keeps the screen,
        // which must still read after the pause and resume below.
        activity.onBackPressedDispatcher.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.back_dialog_header), confirm.findViewById<TextView>(R.id.dialog_header).text)
        confirm.findViewById<View>(R.id.btn_no).performClick()
        controller.pause().stop().restart().resume() // the user looked at another app for a moment

        ShadowChipIsoDep.tap(controller, passport)
        NfcRun.until { NfcRepository.current.personRecord.documentData != null }
        // The progress dialog stays up while the result is handled, and no failure dialog was made
        // for a good read.
        assertTrue(activity.progressDialog != null && activity.failureDialog == null)
        val record = NfcRepository.current.personRecord
        val data = record.documentData!!
        // The chip's YYMMDD dates come back as yyyy-MM-dd: "900115" gives "1990-01-15" and
        // "300620" gives "2030-06-20".
        assertEquals(listOf("P1234567", "1990-01-15", "2030-06-20", "OMN", "MALE"),
            listOf(data.documentNumber, data.dateOfBirth, data.dateOfExpiry, data.nationality, data.gender))
        assertEquals("AL BALUSHI<<SALIM HAMED", record.additionalPersonDetails!!.nameOfHolder)
        val photo = data.face!!
        assertEquals(60 to 80, photo.width to photo.height)
        // Pixel (30, 40) is the centre of the 60×80 face; red 0xC8 and blue 0x3C are allowed a
        // difference under 12 because JPEG encoding is lossy.
        assertTrue(Math.abs(Color.red(photo.getPixel(30, 40)) - 0xC8) < 12 && Math.abs(Color.blue(photo.getPixel(30, 40)) - 0x3C) < 12)

        // The success dialog's animation plays out on the shown window, then liveness opens
        NfcRun.until { ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_scan_complete) != null }
        // The dialog's window is marked visible so its animation runs; then 40 steps of 100 ms, 4
        // s of looper time in all, let it finish and start the next screen.
        ShadowDialog.getLatestDialog().window!!.decorView.viewRootImpl.dispatchAppVisibility(true)
        repeat(40) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        val next = shadowOf(NfcRun.app).nextStartedActivity
        assertEquals(SkipNfcLiveNessActivity::class.java.name, next.component!!.className)
        // The document type extra is handed on unchanged to the liveness screen.
        assertEquals(activity.getString(R.string.e_passport), next.getStringExtra(activity.getString(R.string.doc_key)))

        // The chip's face is uploaded and its file key kept
        NfcRun.until { DocumentRecord.getInstance().artifactFiles[ArtifactType.NFC_FACE_IMAGE] != null }
        // The file key kept in the record looks up the bytes the backend received, which must
        // decode as the 60×80 face.
        val uploaded = ImageIO.read(ByteArrayInputStream(NfcRun.server.files[DocumentRecord.getInstance().artifactFiles[ArtifactType.NFC_FACE_IMAGE]]))
        assertEquals(60 to 80, uploaded.width to uploaded.height)
    }

    @Test
    fun wrongMrzShowsTheCardFailureAndRetryReadsAgain() {
        NfcRun.start()
        val controller = NfcRun.scanned(R.string.e_passport, "P1234567", "900115", "300620")
        val activity = controller.get()
        // This MRZ differs from the scanned one only in its document number.
        val other = MRZInfo("P", "OMN", "AL BALUSHI", "SALIM", "P7654321", "OMN", "900115", Gender.MALE, "300620", "")
        ShadowChipIsoDep.tap(controller, ChipEmulator.passport(byteArrayOf(4, 9, 9, 9), other, face, 60, 80))
        NfcRun.until { activity.failureDialog?.isShowing == true }
        assertEquals(activity.getString(R.string.mrz_wrong), activity.failureText())
        // A failed read stores no document data.
        assertEquals(null, NfcRepository.current.personRecord.documentData)

        // Retry closes the failure dialog at once, and a second tap with the matching chip then
        // reads normally.
        activity.failureDialog!!.findViewById<View>(R.id.btn_retry).performClick()
        assertFalse(activity.failureDialog!!.isShowing)
        ShadowChipIsoDep.tap(controller, passport)
        NfcRun.until { NfcRepository.current.personRecord.documentData != null }
        assertEquals("P1234567", NfcRepository.current.personRecord.documentData!!.documentNumber)
    }

    @Test
    fun tagLostMidReadShowsTheReadFailure() {
        NfcRun.start()
        val controller = NfcRun.scanned(R.string.e_passport, "P1234567", "900115", "300620")
        ShadowChipIsoDep.tap(controller, passport, apdus = 8)
        NfcRun.until { controller.get().failureDialog?.isShowing == true }
        // This failure text differs from the wrong-MRZ one, so the two kinds of failure are told
        // apart.
        assertEquals(NfcRun.app.getString(R.string.passport_scan_not_complete_desc), controller.get().failureText())
    }

    @Test
    fun noNfcAndNfcOffShowTheirMessages() {
        NfcRun.start(nfc = null)
        // With no NFC hardware, the result layout shows its error state with the not-supported
        // text and no way to read.
        val none = NfcRun.scanned(R.string.e_passport, "P1234567", "900115", "300620").get().binding!!.resultBinding
        assertEquals(View.VISIBLE, none.errorLayout.visibility)
        assertEquals(NfcRun.app.getString(R.string.nfc_not_supported_desc), none.descriptionText1.text.toString())
        // start builds a new backend and Koin graph, so the first round must be stopped before the
        // second start within one test.
        NfcRun.stop()

        NfcRun.start(nfc = false)
        val controller = NfcRun.scanned(R.string.e_passport, "P1234567", "900115", "300620")
        val off = controller.get()
        // With NFC present but off, the content layout shows, and its retry card leads to the
        // system NFC settings.
        assertEquals(View.VISIBLE, off.binding!!.resultBinding.contentLayout.visibility)
        off.binding!!.resultBinding.retryCard.performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(off).nextStartedActivityForResult
        assertEquals(Settings.ACTION_NFC_SETTINGS, settings.intent.action)

        // The user turns NFC on there and comes back (the settings screen answers RESULT_CANCELED)
        shadowOf(NfcAdapter.getDefaultAdapter(NfcRun.app)).setEnabled(true)
        controller.pause()
        shadowOf(off).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null)
        controller.resume()
        // No new activity is built, so this read shows that the existing screen picks up NFC being
        // on after it resumes.
        ShadowChipIsoDep.tap(controller, passport)
        NfcRun.until { NfcRepository.current.personRecord.documentData != null }
    }
}
