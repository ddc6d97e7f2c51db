/*
 * Runs the SDK the way an app and its user would, inside Robolectric against a stub backend,
 * camera and chip: sign in, verify, MainScreen's buttons, the camera scan of each side, an
 * optional chip tap, then the selfie. Each test then reads the result with getVerificationResult
 * and checks the scanned and chip data, and that the server's uploaded files match the artifact
 * keys in the result. Screens are opened from the intents the previous screen started, and
 * tearDown undoes the process-wide state a journey leaves behind. Native graphics mode gives real
 * bitmap pixels for the camera and JPEG work.
 */
package rentabex.verify.sdk

import example.click
import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.view.View
import app.nfc.data.DocumentRecord
import app.nfc.data.SdkState
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import net.sf.scuba.data.Gender
import org.jmrtd.BACKey
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.MRZInfo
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
import rentabex.verify.sdk.model.Artifacts
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.ScanDocumentResult.GetScanResultResponse
import rentabex.verify.sdk.model.ScanDocumentResult.ScanDocumentResponse
import rentabex.verify.sdk.model.VerificationResultData
import rentabex.verify.sdk.ui.CameraXLiveActivity
import rentabex.verify.sdk.ui.CameraXLiveActivityTest
import rentabex.verify.sdk.ui.CameraXLiveActivityTest.Companion.ID_MRZ
import rentabex.verify.sdk.ui.CameraXLiveActivityTest.Companion.PASSPORT_MRZ
import rentabex.verify.sdk.ui.CameraXLiveActivityTest.Companion.idBack
import rentabex.verify.sdk.ui.CameraXLiveActivityTest.Companion.idFront
import rentabex.verify.sdk.ui.CameraXLiveActivityTest.Companion.ocr
import rentabex.verify.sdk.ui.CameraXLiveActivityTest.Companion.passport
import rentabex.verify.sdk.model.TagProvider
import rentabex.verify.sdk.ui.MainScreen
import rentabex.verify.sdk.ui.NfcActivity
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import rentabex.verify.sdk.ui.signIn
import rentabex.verify.sdk.ui.takeSelfie
import rentabex.verify.sdk.ui.until
import rentabex.verify.sdkNew.R
import stubs.backend.BackendServer
import stubs.camera.FakeCamera
import stubs.nfc.ChipEmulator
import stubs.nfc.ShadowChipIsoDep

// The whole journey, as an app and its user go through it
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JourneyTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in journey from signIn's pair.
     */
    private lateinit var server: BackendServer
    /**
     * Every controller built by next, so tearDown can close them.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Pauses, stops and destroys each screen in the order it opened.
        screens.forEach { it.pause().stop().destroy() }
        // Compose's frame clock outlives the test: let it have the frame it waits for, or the next test's never comes
        repeat(5) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        // Clears the fake camera's bindings and both scenes, the held tag, the server, Koin and
        // SdkState, so no state reaches the next test.
        FakeCamera.unbindAll()
        FakeCamera.backScene = null
        FakeCamera.frontScene = null
        TagProvider.closeTag()
        server.stop()
        stopKoin()
        SdkState.reset()
    }


    // The screen the previous one started, as the phone opens it
    private fun <T : Activity> next(type: Class<T>): ActivityController<T> {
        // Waits for the intent without consuming it; the next line takes it from the queue.
        until("${type.simpleName} to start") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        // Fails if the started screen is not the expected one.
        assertEquals(type.name, intent.component!!.className)
        // Built from the intent itself, so the screen sees the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().also { screens += it }
    }

    // The user holds the chip to the phone NfcActivity waits on; the read's success dialog plays out
    private fun tap(chip: ChipEmulator) {
        // NfcActivity must be the next screen started; the chip is tapped on it.
        ShadowChipIsoDep.tap(next(NfcActivity::class.java), chip)
        // Waits until the latest dialog is the success dialog and its window has a view root, that
        // is, the window is attached.
        until("the success dialog") {
            ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.img_scan_complete) != null }?.window?.decorView?.viewRootImpl != null
        }
        // Tells the dialog's view root that the app is visible.
        ShadowDialog.getLatestDialog().window!!.decorView.viewRootImpl.dispatchAppVisibility(true)
    }

    // initialize, verify(type), MainScreen's two buttons, the scan of the document's sides, [chip], the selfie: the
    // callback's answer, then what getVerificationResult gives for it
    private fun journey(type: DocumentType, config: Map<String, Any?>, sides: List<Bitmap>, chip: ChipEmulator? = null): VerificationResultData {
        // signIn returns the stub server and the initialized SDK.
        val (server, sdk) = signIn(app, config)
        this.server = server
        // A fresh record, so nothing from an earlier journey is kept.
        DocumentRecord.instance = DocumentRecord() // a new process's
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // The device reports NFC and has it switched on, so the chip step can run when the config
        // enables it.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        var answer: ScanDocumentResponse? = null
        // The callback only stores the answer; the test polls for it after the selfie.
        sdk.verify(type) { answer = it }
        val main = next(MainScreen::class.java).get()
        // click is retried until a view with that text can be clicked.
        until("the instructions") { click(main.window.decorView, "Next") }
        until("the start button") { click(main.window.decorView, "Start verification") }
        // The scene must be set before the camera screen opens, so its first frames show the first
        // side.
        FakeCamera.backScene = sides[0]
        next(CameraXLiveActivity::class.java)
        // For an ID card the loop runs once: after the front is captured, the back is put in front
        // of the camera; a passport has one side and skips the loop.
        for (side in sides.drop(1)) {
            until("the capture of a side") { DocumentRecord.getInstance().frontImage != null }
            FakeCamera.backScene = side
        }
        // Without a chip, no NFC screen is expected.
        chip?.let(::tap)
        val screen = next(SkipNfcLiveNessActivity::class.java).get()
        takeSelfie(screen)
        until("the callback") { answer != null }
        val id = answer!!.verificationId
        // The id is taken from the answer itself, so this checks the success flag and the message.
        assertEquals(ScanDocumentResponse(true, "Verification submitted", id), answer)

        var result: GetScanResultResponse? = null
        sdk.getVerificationResult(id) { result = it }
        until("the result") { result != null }
        assertTrue(result!!.result)
        // The result must belong to the submitted verification.
        return result!!.data!!.data!!.also { assertEquals(id, it.verificationId) }
    }

    /**
     * JPEG at quality 90 of the test face, served as the chip's face image.
     */
    private val photo = ByteArrayOutputStream().also { CameraXLiveActivityTest.face.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    private fun VerificationResultData.assertArtifacts(vararg types: (Artifacts) -> String) =
        assertEquals(server.files.keys, types.map { it(artifacts!!) }.toSet())

    @Test
    fun passportWithItsChip() {
        val mrz = MRZInfo("P", "OMN", "ALBALUSHI", "SALIM AHMED", "A23456789", "OMN", "850315", Gender.MALE, "300612", "")
        val holder = DG11File("ALBALUSHI<<SALIM AHMED", null, null, "19850315", listOf("MUSCAT"), null, null, "ENGINEER", null, null, null, null, null)
        val result = journey(DocumentType.PASSPORT, emptyMap(), listOf(passport(face = true)),
            ChipEmulator.passport(byteArrayOf(4, 7, 7, 7), mrz, photo, 160, 200, holder))
        // ocr normalises both MRZs, since letters such as O and 0 may be read swapped.
        assertEquals(ocr(PASSPORT_MRZ), ocr(result.data!!.scan!!.mrzValue.lines()))
        with(result.data!!.nfc!!) { assertEquals(listOf("ALBALUSHI<<SALIM AHMED", "A23456789"), listOf(fullNameEnglish, idNumber)) }
        result.assertArtifacts(Artifacts::frontSideImage, Artifacts::ocrFaceImage, Artifacts::nfcFaceImage, Artifacts::livenessImage)
    }

    @Test
    fun idCardWithItsChip() {
        fun bcd(digits: String) = digits.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        fun text(value: String) = value.toByteArray(Charsets.UTF_16LE)
        val card = ChipEmulator.idCard(byteArrayOf(7, 7, 3, 4), BACKey("104275836", "790923", "290108"), mapOf(
            0x0101 to listOf(0x2100 to bcd("0104275836"), 0x4101 to bcd("20190108"), 0x4102 to bcd("20290108"), 0xA103 to text("مسقط"), 0xE104 to text("MUSCAT")),
            0x0102 to listOf(0x6205 to photo),
            0x0104 to listOf(0xA40A to text("مريم سعيد الهنائي"), 0xE40B to text("MARYAM SAID ALHINAI")),
            0x0106 to listOf(0x460F to bcd("19790923"), 0xA610 to text("عمان"), 0xA611 to text("MUSCAT"), 0xA612 to text("عمانية"),
                0xA613 to text("أنثى"), 0xE614 to text("OMANI"), 0xE615 to text("FEMALE")),
            0x010A to listOf(0x2A20 to bcd("98765432"), 0x4A21 to bcd("20280101"), 0xAA22 to text("مسقط")),
            0x010B to listOf(0xAB23 to text("شركة"), 0xEB24 to text("RENTABEX LLC"), 0xAB25 to text("روي")),
            0x010D to listOf(0xAD2D to text("عمل"), 0x2D2E to bcd("11223344"), 0x4D2F to bcd("20230101"), 0x4D30 to bcd("20250101"))))
        val result = journey(DocumentType.ID_CARD, emptyMap(), listOf(idFront(), idBack()), card)
        // Only the first two MRZ lines are compared.
        assertEquals(ocr(ID_MRZ.take(2)), ocr(result.data!!.scan!!.mrzValue.lines().take(2)))
        with(result.data!!.nfc!!) { assertEquals(listOf("MARYAM SAID ALHINAI", "0104275836"), listOf(fullNameEnglish, idNumber)) }
        result.assertArtifacts(Artifacts::frontSideImage, Artifacts::backSideImage, Artifacts::ocrFaceImage, Artifacts::nfcFaceImage, Artifacts::livenessImage)
    }

    @Test
    fun passportWithoutNfc() {
        // Switching NFC off in the config leaves out the chip step, so no chip is passed.
        val result = journey(DocumentType.PASSPORT, mapOf("isNfcScanningEnabled" to false), listOf(passport(face = true)))
        // the MRZ as read (O and 0 may be swapped) and what was parsed from it
        val scan = result.data!!.scan!!
        assertEquals(ocr(PASSPORT_MRZ), ocr(scan.mrzValue.lines()))
        assertEquals(listOf("1985-03-15", "2030-06-12", "OMN", "Male"), scan.run { listOf(scanDOB, scanExpiryDate, nationality, gender) })
        // No chip data in the result.
        assertEquals(null, result.data!!.nfc)
        // the data page, the face cut out of it and the selfie
        result.assertArtifacts(Artifacts::frontSideImage, Artifacts::ocrFaceImage, Artifacts::livenessImage)
    }
}
