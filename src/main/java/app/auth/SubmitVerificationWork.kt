/*
 * Sends one document verification to the backend and turns the outcome into an ApiResult. The
 * verification is serialised with the shared Gson setup and read back as the request type, then
 * submitted with a bearer token. The HTTP response is handed to the repository's parser.
 */
package app.auth

import app.camera.live.GsonFactory
import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import kotlin.coroutines.cancellation.CancellationException
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.SubmitVerification
import rentabex.verify.sdkNew.R

class SubmitVerificationWork(
    private val verification: DocumentVerification,
    private val repository: VerificationRepository,
    private val token: String,
    private val transactionId: String
) {
    suspend fun execute(): ApiResult {
        return try {
            val gson = GsonFactory.createGson()
            // The JSON round trip converts between the two model types by matching field names.
            // Any field the target lacks is dropped.
            val jsonString = gson.toJson(verification)
            val response = repository.apiService.submitVerification(
                token = "Bearer $token",
                id = transactionId,
                verification = gson.fromJson(jsonString, SubmitVerification::class.java)
            )
            repository.parseVerificationResponse(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Network or parsing failures become an ErrorResult with the exception text, or a
            // localized fallback if there is none.
            ErrorResult(e.localizedMessage ?: repository.context.getString(R.string.error_unknown))
        }
    }
}
