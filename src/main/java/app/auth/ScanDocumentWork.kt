/*
 * Fetches the scan result of one verification with a bearer token and turns it into an ApiResult
 * through the repository's parser; any failure other than coroutine cancellation becomes an
 * ErrorResult.
 */
package app.auth

import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import kotlin.coroutines.cancellation.CancellationException
import rentabex.verify.sdkNew.R

class ScanDocumentWork(
    private val repository: VerificationRepository,
    private val token: String,
    private val placeId: String,
    private val transactionId: String
) {
    suspend fun execute(): ApiResult {
        return try {
            val response = repository.apiService.getVerification(
                token = "Bearer $token",
                id = placeId,
                verificationId = transactionId
            )
            repository.parseScanResponse(response)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine actually stops instead of
            // reporting its cancellation as an error.
            throw e
        } catch (e: Exception) {
            // An exception without a message falls back to the localized unknown-error text, so
            // the result always carries some text.
            ErrorResult(e.localizedMessage ?: repository.context.getString(R.string.error_unknown))
        }
    }
}
