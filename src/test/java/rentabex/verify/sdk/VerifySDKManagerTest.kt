/*
 * Tests VerifySDKManager against a stub backend: initialization with the server's config and
 * language, a failed then a retried sign-in, access token refresh, submitting a verification,
 * reading results and keeping an upload's file key. start builds the server, points Environment at
 * it, makes sure ML Kit has its context, starts Koin and clears the manager singleton, so each
 * test gets a manager bound to the new graph. await polls LiveData results by idling the main
 * looper, and tearDown undoes the server, Koin, Environment, SdkState and the default locale.
 */
package rentabex.verify.sdk

import app.auth.viewmodel.CameraScanViewModel
import app.auth.viewmodel.ScanDocumentViewModel
import app.camera.live.LocalePreferences
import app.nfc.data.ArtifactType
import app.nfc.data.DocumentRecord
import app.nfc.data.SdkState
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import data.Environment
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowLooper
import rentabex.verify.sdk.model.Artifacts
import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.Location
import rentabex.verify.sdk.model.MainData
import rentabex.verify.sdk.model.MetaDataModel
import rentabex.verify.sdk.model.SDKStatus
import rentabex.verify.sdk.model.Scan
import rentabex.verify.sdk.model.ScanDocumentResult.FileKeyResult
import rentabex.verify.sdk.model.ScanDocumentResult.GetScanResultResponse
import rentabex.verify.sdk.model.ScanDocumentResult.ScanDocumentResponse
import rentabex.verify.sdk.utils.KoinEnvironment
import rentabex.verify.sdk.ui.MainScreen
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class VerifySDKManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read when the test instance is built, so tearDown can restore it after a sign-in in another
     * language changes it.
     */
    private val locale = Locale.getDefault()
    private lateinit var server: BackendServer

    /**
     * The sample that submit sends; its scan number, front image key and metadata are read back
     * from the server.
     */
    private val verification = DocumentVerification(
        MetaDataModel("2025-01-02 10:00:00", Location(23.6, 58.5), "127.0.0.1", "127.0.0.1", "Android", "15", "g_p", "p", "Male", "02:00:00:00:00:00"),
        type = 1, data = MainData(scan = Scan(mrzValue = "IDOMN1234567", scanMRZIDNO = "1234567", scanDOB = "900101")),
        artifacts = Artifacts(frontSideImage = "front-key"), status = 1
    )

    // How an app starts the SDK, against a stand-in backend with the given settings
    private fun start(lifetime: Long = 3600, config: Map<String, Any?> = BackendServer.DEFAULT_CONFIG): VerifySDKManager {
        // The server accepts KEY and SECRET and serves config; lifetime is handed to it and
        // defaults to 3600.
        server = BackendServer(KEY, SECRET, config, lifetime).start()
        Environment.getInstance().apply {
            baseUrl = server.baseUrl; ipv4LookupUrl = server.ipv4LookupUrl; ipv6LookupUrl = server.ipv6LookupUrl
        }
        // The phone starts the manifest's providers once per process
        runCatching { MlKitContext.getInstance() }.onFailure { Robolectric.setupContentProvider(MlKitInitProvider::class.java) }
        KoinEnvironment.initKoin(app)
        // The manager is a process singleton whose injected members stay bound to the Koin graph it first saw
        VerifySDKManager.Companion::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        return VerifySDKManager.getInstance()
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
        Environment.getInstance().apply { baseUrl = null; ipv4LookupUrl = null; ipv6LookupUrl = null }
        SdkState.reset()
        Locale.setDefault(locale)
    }

    // LiveData posts from IO threads reach the main looper: idle it until the value is there (10 s at most)
    private fun <T> await(value: () -> T?): T {
        // Each round idles the main looper, checks the value and sleeps 20 ms, so it returns the
        // first non-null value or fails after about 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * then runs inside the callback, before await sees the answer, so a call an app makes from its
     * success callback can be reproduced.
     */
    private fun VerifySDKManager.signIn(secret: String = SECRET, language: String = "en", then: () -> Unit = {}): Pair<Boolean, String?> {
        var answer: Pair<Boolean, String?>? = null
        initialize(KEY, secret, language, null, object : AuthCallback {
            override fun initializeResponse(success: Boolean, message: String?) { answer = success to message; then() }
        })
        return await { answer }
    }

    private fun VerifySDKManager.submit(): ScanDocumentResponse {
        // Read from the Koin singleton view model, which receives the submission result.
        val results = KoinEnvironment.koin!!.get<ScanDocumentViewModel>().resultData
        submitVerification(verification)
        // Only a ScanDocumentResponse ends the wait; other result types are skipped.
        return await { results.value as? ScanDocumentResponse }
    }

    private fun VerifySDKManager.result(id: String): GetScanResultResponse {
        var answer: GetScanResultResponse? = null
        // Keeps only the first answer, should the callback be called again.
        getVerificationResult(id) { if (answer == null) answer = it }
        return await { answer }
    }

    @Test
    fun initializeLoadsTheServersConfigAndLanguage() {
        val config = BackendServer.DEFAULT_CONFIG + mapOf(
            "isNfcScanningEnabled" to false, "isFaceMatchingEnabled" to true, "isOcrEnabled" to true,
            "isMrzEnabled" to false, "isNfcSkippable" to true
        )
        // Five flags differ from the defaults; they are checked below in the same order.
        val sdk = start(config = config)
        // An app verifies from the success callback
        assertEquals(true to "SDK authenticated", sdk.signIn(language = "ar") { sdk.verify(DocumentType.PASSPORT) {} })
        assertEquals(MainScreen::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        assertEquals(SDKStatus.INITIALIZED, SdkState.status)
        // Each SdkState flag matches the config value given above: NFC scanning off, face matching
        // on, OCR on, MRZ off, NFC skippable on.
        assertEquals(listOf(false, true, true, false, true),
            SdkState.run { listOf(nfcScanningEnabled, faceMatchingEnabled, ocrEnabled, mrzEnabled, nfcSkippable) })
        // The chosen language reaches the stored preference, the default locale and the app's
        // configuration.
        assertEquals("ar", LocalePreferences(app).getPreferredLocale())
        assertEquals("ar", Locale.getDefault().language)
        assertEquals("ar", app.resources.configuration.locales[0].language)
        // Dates for the service keep ASCII digits under the Arabic locale
        assertEquals("1990-01-15", DocumentRecord.convertShortDate("900115"))
    }

    @Test
    fun initializeWithAWrongSecretFailsAndARetrySucceeds() {
        val sdk = start()
        // The wrong secret fails and leaves the status FAILED.
        assertEquals(false to "Invalid SDK key or secret", sdk.signIn(secret = "wrong"))
        assertEquals(SDKStatus.FAILED, SdkState.status)
        // A retry hears only its own answer
        assertEquals(true to "SDK authenticated", sdk.signIn())
        assertEquals(SDKStatus.INITIALIZED, SdkState.status)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheOldOneIsRefused() {
        // A short token lifetime forces a refresh during the test.
        val sdk = start(lifetime = 2)
        sdk.signIn()
        val old = SdkState.accessToken!!
        // Waits until the refresh has put a different token in SdkState.
        await { SdkState.accessToken?.takeIf { it != old } }

        // The new token is accepted: the server answers not found rather than an access error.
        assertEquals("Verification not found: x", sdk.result("x").message)
        SdkState.accessToken = old
        // Putting the old token back gets it refused.
        assertEquals(GetScanResultResponse(false, "Invalid access token", null), sdk.result("x"))
        // Without the server the next refresh fails and the refresh loop ends, so it cannot reach later tests;
        // the access token in hand is kept
        server.stop()
        val key = SdkState.accessToken
        // 150 rounds of idling and 20 ms sleeps, at least 3 s, give the failing refresh time to
        // run.
        repeat(150) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // The failed refresh leaves the token unchanged.
        assertEquals(key, SdkState.accessToken)
    }

    @Test
    fun submitVerificationReachesTheServer() {
        val sdk = start()
        sdk.signIn()
        val response = sdk.submit()

        assertEquals(ScanDocumentResponse(true, "Verification submitted", response.verificationId), response)
        // getValue throws if the server stored nothing under the returned id.
        val stored = server.verifications.getValue(response.verificationId)
        assertEquals("1234567", stored["data"].asJsonObject["scan"].asJsonObject["scanMRZIDNO"].asString)
        // The artifact field is stored under the snake_case key front_side_image.
        assertEquals("front-key", stored["artifacts"].asJsonObject["front_side_image"].asString)
        assertEquals("127.0.0.1", stored["metadata"].asJsonObject["ipAddress"].asString)
        // A new verify does not hear the last submission's answer
        var stale: ScanDocumentResponse? = null
        sdk.verify(DocumentType.PASSPORT) { stale = it }
        ShadowLooper.idleMainLooper()
        // Idling the looper delivers no earlier answer to the new callback.
        assertNull(stale)
    }

    @Test
    fun getVerificationResultRefusesBeforeInitializeThenReturnsTheStoredOne() {
        val sdk = start()
        var early: GetScanResultResponse? = null
        sdk.getVerificationResult("x") { early = it }
        // Before initialize the callback is answered at once, without waiting.
        assertEquals(GetScanResultResponse(false, "SDK not initialized", null), early)

        sdk.signIn()
        val id = sdk.submit().verificationId
        var calls = 0
        var first: GetScanResultResponse? = null
        sdk.getVerificationResult(id) { calls++; first = it }
        val found = await { first }
        assertTrue(found.result)
        assertEquals(id, found.data!!.data!!.verificationId)
        // The stored scan data and artifacts come back equal to what was submitted.
        assertEquals(verification.data, found.data!!.data!!.data)
        assertEquals(verification.artifacts, found.data!!.data!!.artifacts)
        // An unknown id gets the server's error, not the previous answer
        assertEquals(GetScanResultResponse(false, "Verification not found: nope", null), sdk.result("nope"))
        // One answer only, though another request followed.
        assertEquals(1, calls) // the first call's callback hears no later answer
    }

    @Test
    fun uploadedFileKeyIsKeptInTheRecord() {
        start().signIn()
        val koin = KoinEnvironment.koin!!
        // Created first, so its observer of upload results exists before the upload.
        koin.get<CameraScanViewModel>() // the camera screen's view model observes the upload results
        val viewModel = koin.get<ScanDocumentViewModel>()
        // 512 bytes in a repeating pattern, compared byte for byte below.
        val bytes = ByteArray(512) { (it * 7).toByte() }
        val part = MultipartBody.Part.createFormData("file", "front.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))

        viewModel.uploadFile(SdkState.accessToken!!, part, ArtifactType.DOCUMENT_FRONT.key)
        val result = await { viewModel.resultData.value as? FileKeyResult }

        // DOCUMENT_FRONT is reported under the artifact name frontSideImage.
        assertEquals("frontSideImage", result.artifactType)
        assertArrayEquals(bytes, server.files[result.fileKey])
        // The record maps the artifact type to the key the server returned.
        assertEquals(result.fileKey, DocumentRecord.getInstance().artifactFiles[ArtifactType.DOCUMENT_FRONT])
    }

    private companion object {
        /**
         * The credentials the stub server accepts; signIn uses SECRET unless given another.
         */
        const val KEY = "tenant-key"
        const val SECRET = "tenant-secret"
    }
}
