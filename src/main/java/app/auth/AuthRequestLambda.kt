package app.auth

import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import app.auth.request.AuthRequest
import kotlin.coroutines.cancellation.CancellationException
import rentabex.verify.sdkNew.R

/**
 * Executes the authentication API call and maps any failure but a cancellation to an ErrorResult.
 */
class AuthRequestLambda(
    private val repository: AuthRepository,
    private val request: AuthRequest
) {
    suspend fun execute(): ApiResult {
        return try {
            val response = repository.apiService.authenticate(request)
            repository.mapAuthResponse(response)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being reported as an
            // ErrorResult.
            throw e
        } catch (e: Exception) {
            // localizedMessage may be null, so the localized fallback text is used.
            ErrorResult(e.localizedMessage ?: repository.context.getString(R.string.error_unknown))
        }
    }
}
