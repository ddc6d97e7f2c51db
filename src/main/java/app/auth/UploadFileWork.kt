/*
 * Uploads one multipart file part for a transaction with a bearer token. The response goes through
 * the repository's upload parser, and thrown failures become an ErrorResult. The caller is
 * expected to choose the thread, as the repository does.
 */
package app.auth

import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import kotlin.coroutines.cancellation.CancellationException
import rentabex.verify.sdkNew.R
import okhttp3.MultipartBody

class UploadFileWork(
    private val repository: VerificationRepository,
    private val token: String,
    private val transactionId: String,
    private val filePart: MultipartBody.Part,
) {
    suspend fun execute(): ApiResult {
        return try {
            val response = repository.apiService.uploadFile(
                token = "Bearer $token",
                id = transactionId,
                file = filePart
            )
            repository.parseUploadResponse(response)
        } catch (e: CancellationException) {
            // Cancellation must propagate and must not be reported as an upload error.
            throw e
        } catch (e: Exception) {
            ErrorResult(e.localizedMessage ?: repository.context.getString(R.string.error_unknown))
        }
    }
}
