/*
 * Runs three network calls on the IO dispatcher: a file upload, a fetch of scan data by
 * verification id, and a verification submit. Each call reports its outcome through one shared
 * LiveData. Every call reads the app key from the Environment singleton and passes it to the
 * repository with the caller's token. All three results land in resultData as different
 * ScanDocumentResult subtypes. An observer must branch on the subtype to tell which call finished,
 * and a later result replaces an earlier one.
 */
package app.auth.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.VerificationRepository
import app.nfc.data.ErrorResult
import app.nfc.data.LoggerFactory
import app.nfc.data.SuccessResult
import data.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.ScanData
import rentabex.verify.sdk.model.ScanDocumentResult
import rentabex.verify.sdk.model.UploadFileResponse
import rentabex.verify.sdk.model.VerificationResponse
import okhttp3.MultipartBody

class ScanDocumentViewModel(
    val scanDocumentRepository: VerificationRepository,
) : ViewModel() {

    private val logger = LoggerFactory.createLogger("ScanDocumentViewModel")
    /**
     * Nullable because getVerification and submitVerification post null when the response body or
     * its message is missing.
     */
    val resultData = MutableLiveData<ScanDocumentResult?>()


    /**
     * artifactType is not passed to the repository; it is only echoed back in FileKeyResult and in
     * the logs, so the observer knows which artifact the key belongs to.
     */
    fun uploadFile(token: String, filePart: MultipartBody.Part, artifactType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = scanDocumentRepository.uploadFile(token, Environment.getInstance().appKey, filePart)

            if (result is SuccessResult) {
                // A success with a null body or no fileKey is still reported as an Error, using
                // "Upload failed" when there is no error message.
                val response = result.value() as UploadFileResponse?

                if (response?.data?.fileKey != null) {
                    logger.log("Upload successful for $artifactType: ${response.message}")
                    // Setting value directly must happen on the main thread, hence the switch.
                    // Unlike postValue in the other methods, the value is set before the coroutine
                    // continues.
                    withContext(Dispatchers.Main) { resultData.value = ScanDocumentResult.FileKeyResult(response.data.fileKey, artifactType) }
                } else {
                    logger.log("Upload failed for $artifactType: ${result.errorMessage()}")
                    withContext(Dispatchers.Main) { resultData.value = ScanDocumentResult.Error(result.errorMessage() ?: "Upload failed") }
                }
            } else if (result is ErrorResult) {
                logger.log("Upload failed for $artifactType: ${result.errorMessage()}")
                withContext(Dispatchers.Main) { resultData.value = ScanDocumentResult.Error(result.errorMessage() ?: "Upload failed") }
            }
        }
    }


    fun getVerification(token: String, verificationId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = scanDocumentRepository.scanDocument(token, Environment.getInstance().appKey, verificationId)

            if (result is SuccessResult) {
                val response = result.value() as ScanData?
                logger.log("GetVerification successful for $verificationId: ${response?.message}")
                // A null body posts null rather than an error result.
                resultData.postValue(response?.let { ScanDocumentResult.GetScanResultResponse(true, it.message, it ) })
            } else if (result is ErrorResult) {
                logger.log("GetVerification failed for $verificationId: ${result.errorMessage()}")
                // Failures carry success=false, the error text and no scan data.
                resultData.postValue(ScanDocumentResult.GetScanResultResponse(false, result.errorMessage() ?: "Unexpected error occurred", null))
            }
        }
    }

    fun submitVerification(
        token: String,
        verification: DocumentVerification,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = scanDocumentRepository.submitVerification(token, Environment.getInstance().appKey, verification)

            if (result is SuccessResult) {
                val response = result.value() as VerificationResponse?
                if (response?.data?.verificationId != null) {
                    logger.log("SubmitVerification successful for ${response.data.verificationId}: ${response.message}")
                    // This posts null if the server message is null, even though the verification
                    // id is present.
                    resultData.postValue(response.message?.let { ScanDocumentResult.ScanDocumentResponse(true, it, response.data.verificationId) })
                } else {
                    logger.log("SubmitVerification failed: ${result.errorMessage()}")
                    resultData.postValue(response?.message?.let {
                        ScanDocumentResult.ScanDocumentResponse(false,
                            it, response.data.verificationId
                        )
                    })
                }
            } else if (result is ErrorResult) {
                logger.log("SubmitVerification failed: ${result.errorMessage()}")
                // An empty verification id stands for a failed request that returned no response.
                resultData.postValue(ScanDocumentResult.ScanDocumentResponse(false, result.errorMessage() ?: "Unexpected error occurred", ""))
            }
        }
    }
}
