/*
 * Public entry point of the verification SDK. Callers initialize it with keys and a language, then
 * start a document scan or fetch a stored result, and each call reports through a callback.
 * getInstance hands out one shared VerifySDKManagerImpl.
 */
package rentabex.verify.sdk

import rentabex.verify.sdk.model.AuthCallback
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.ExtraData
import rentabex.verify.sdk.model.ScanDocumentResult
import rentabex.verify.sdk.utils.helpers.VerificationHandler

interface VerifySDKManager : VerificationHandler {
    fun initialize(
        sdkKey: String,
        sdkSecret: String,
        languageType: String,
        extraData: ExtraData?,
        callback: AuthCallback
    )

    fun verify(
        documentType: DocumentType,
        callback: (ScanDocumentResult.ScanDocumentResponse) -> Unit
    )

    fun getVerificationResult(verificationId: String, callback: (ScanDocumentResult.GetScanResultResponse) -> Unit)

    override fun submitVerification(verification: DocumentVerification)

    companion object {
        @Volatile
        private var INSTANCE: VerifySDKManager? = null
        // Double-checked locking: the volatile read skips the lock once an instance exists, and
        // the second null check inside synchronized stops two racing threads from each creating
        // one.
        fun getInstance(): VerifySDKManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: VerifySDKManagerImpl().also { INSTANCE = it }
            }
    }
}
