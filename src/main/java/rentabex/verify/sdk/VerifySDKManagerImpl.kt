/*
 * Implements the SDK manager by turning LiveData results from Koin-injected view models into
 * caller callbacks. initialize clears SdkState, requests authentication and, on success, copies
 * the server feature flags into SdkState. verify and getVerificationResult then require
 * SdkState.status to be INITIALIZED. Each public call removes its previous observer before
 * registering a new forever-observer, and both scan paths share the scanObserver slot. Results
 * reach the caller from inside the observer, never as a return value.
 */
package rentabex.verify.sdk

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import app.nfc.data.LoggerFactory
import app.nfc.data.SdkState
import app.nfc.data.SuccessResult
import app.camera.live.LocalePreferences
import app.camera.live.LocaleUtils
import locale.SupportedLanguages
import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdk.model.AuthResponse
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.ExtraData
import rentabex.verify.sdk.model.SDKStatus
import rentabex.verify.sdk.model.ScanDocumentResult
import rentabex.verify.sdk.ui.MainScreen
import rentabex.verify.sdk.utils.KoinEnvironment
import rentabex.verify.sdkNew.BuildConfig
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.auth.request.AuthRequest
import app.auth.viewmodel.AuthViewModel
import app.auth.viewmodel.ScanDocumentViewModel
import app.auth.viewmodel.SkipNfcLiveNessViewModel

internal class VerifySDKManagerImpl : KoinComponent, VerifySDKManager {

    private val authViewModel: AuthViewModel by inject()
    private val scanDocumentViewModel: ScanDocumentViewModel by inject()
    private val screenState: SkipNfcLiveNessViewModel by inject()
    private val context: Context by inject()
    private val logger = LoggerFactory.createLogger("VerifySDKManager")

    private var authObserver: Observer<ApiResult?>? = null
    private var scanObserver: Observer<ScanDocumentResult?>? = null

    /**
     * Koin's inject() delegates resolve lazily through this container. If KoinEnvironment was
     * never set up, the IllegalStateException appears on first use of a view model or the context,
     * not when the manager is created.
     */
    override fun getKoin(): Koin {
        return KoinEnvironment.koin
            ?: throw IllegalStateException("Koin has not been initialized. Make sure KoinEnvironment.initKoin(context) is called before using VerifySDKManager.")
    }

    /**
     * Resetting SdkState and detaching the old observers first lets initialize run again without
     * earlier observers firing a second time or flags from a previous run surviving.
     */
    override fun initialize(sdkKey: String, sdkSecret: String, languageType: String, extraData: ExtraData?, callback: AuthCallback) {
        // Reset SdkState to clear any existing state
        SdkState.reset()
        // Remove existing observers to prevent duplication
        authObserver?.let {
            authViewModel.authResultObservable.removeObserver(it)
        }
        scanObserver?.let {
            scanDocumentViewModel.resultData.removeObserver(it)
        }
        logger.debug("VerifySDKManager instance and observers have been reset.")
        logger.debug( "Starting initialization with SDK Keys")
        authObserver = Observer { result ->
            run {
                when (result) {
                    is SuccessResult -> {
                        logger.log(
                            "SDK initialization successful: ${(result.data as AuthResponse?)?.message}"
                        )
                         (result.data as AuthResponse?)?.let {
                             // Each feature flag missing from the server config defaults to false.
                             // If the response or its sdkConfig is null, SdkState.initialize is
                             // skipped, yet the callback below still reports success with the
                             // message.
                             it.data?.sdkConfig?.let { sdkConfig ->
                                 SdkState.initialize(
                                     nfcScanningEnabled = sdkConfig.isNfcScanningEnabled ?: false,
                                     faceMatchingEnabled = sdkConfig.isFaceMatchingEnabled ?: false,
                                     ocrEnabled = sdkConfig.isOcrEnabled ?: false,
                                     mrzEnabled = sdkConfig.isMrzEnabled ?: false,
                                     nfcSkippable = sdkConfig.isNfcSkippable ?: false,
                                     enableLogging = BuildConfig.DEBUG,
                                     sdkVersion = BuildConfig.VERSION_CODE,
                                     extraData = extraData
                                 )
                             }
                        }
                        callback.initializeResponse(true, (result.data as AuthResponse?)?.message)
                    }

                    is ErrorResult -> {
                        logger.log("Initialization failed: ${result.message}")
                        // Marking the status FAILED makes verify and getVerificationResult reject
                        // later calls with their failure callbacks.
                        SdkState.status = SDKStatus.FAILED
                        callback.initializeResponse(false, result.message)
                    }

                    else -> Unit // LoadingResult is ignored
                }
            }
        }
        // The null falls to the else branch and is ignored, so only the answer to the request
        // below reaches this callback.
        authViewModel.authResultObservable.value = null // the observer would first get the previous answer
        // A forever-observer is not tied to any lifecycle, so it stays attached until a later
        // initialize removes it.
        authViewModel.authResultObservable.observeForever(authObserver!!)

        // Perform initialization
        authViewModel.initialize(AuthRequest(sdkKey, sdkSecret, null))

        // Update language preferences
        val languagePreferences = LocalePreferences(context)
        // The language code is both stored through LocalePreferences and applied to the context's
        // locale right away.
        languagePreferences.setPreferredLocale(languageType)
        val supportedLanguages = SupportedLanguages.getLanguages()
        LocaleUtils.setAppLocale(context, languageType)
    }

    override fun verify(documentType: DocumentType, callback: (ScanDocumentResult.ScanDocumentResponse) -> Unit)
    {
        // Without an initialized SDK, the callback gets a failed response whose third field is
        // empty, and no screen is opened.
        if (SdkState.status != SDKStatus.INITIALIZED)
        {
            logger.log("Failed to initialize SDK")
            callback(ScanDocumentResult.ScanDocumentResponse(false, "Failed to initialize SDK", ""))
            return
        }
        logger.log("scanDocument called with DocumentType: ${documentType.displayName}")
        // Set the selected document type in SdkState
        SdkState.documentType = documentType

        // Start scanning
        scanObserver?.let { scanDocumentViewModel.resultData.removeObserver(it) }
        // This observer shares the scanObserver slot with getVerificationResult, so calling either
        // one replaces the other's callback.
        scanObserver = Observer { result ->
            when (result) {
                is ScanDocumentResult.ScanDocumentResponse -> {
                   callback(result)
                   // Only a failed scan raises newScan on the shared screen state. A successful
                   // result is passed on unchanged.
                   if (!result.result){
                       screenState.nfcState.newScan.value = true
                   }
                }

                else -> Unit
            }
        }
        scanDocumentViewModel.resultData.value = null // the observer would first get the previous answer
        scanDocumentViewModel.resultData.observeForever(scanObserver!!)

        // FLAG_ACTIVITY_NEW_TASK is needed because the injected context is not guaranteed to be an
        // Activity, and Android refuses to start an activity from a non-Activity context without
        // it.
        val mainScreen = Intent(context, MainScreen::class.java).setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
        context.startActivity(mainScreen)
    }

    override fun getVerificationResult(
        verificationId: String,
        callback: (ScanDocumentResult.GetScanResultResponse) -> Unit
    ) {
            logger.log("getScanResult called with verificationId: $verificationId")

            // Ensure SDK is initialized before making the request
            if (SdkState.status == SDKStatus.INITIALIZED) {
                // checkNotNull throws IllegalStateException if the status says initialized but no
                // token has been stored.
                val accessToken = checkNotNull(SdkState.accessToken) // Retrieve from SdkState
                scanDocumentViewModel.getVerification(
                    token = accessToken,
                    verificationId = verificationId
                )
                scanObserver?.let { scanDocumentViewModel.resultData.removeObserver(it) }
                scanObserver =  Observer { result ->
                    when (result) {
                        is ScanDocumentResult.GetScanResultResponse -> {
                            callback(result)
                            // Unlike verify, every fetched result, whether successful or not, sets
                            // newNfcScan.
                            screenState.nfcState.newNfcScan.value = true
                        }

                        else -> Unit
                    }
                }
                scanDocumentViewModel.resultData.value = null // the observer would first get the previous answer
                scanDocumentViewModel.resultData.observeForever(scanObserver!!)

            } else {
                logger.log("SDK not initialized")
                callback(ScanDocumentResult.GetScanResultResponse(false, "SDK not initialized", null))
            }

    }

    // Submit verification result manually
    override fun submitVerification(verification: DocumentVerification) {
        // There is no status check here. The token is the only guard, and a missing token throws
        // IllegalStateException instead of reporting through a callback.
        val token = checkNotNull(SdkState.accessToken)
        scanDocumentViewModel.submitVerification(
            token = token,
            verification = verification
        )
    }


}
