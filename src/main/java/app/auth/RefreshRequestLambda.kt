/*
 * Calls the token refresh endpoint and passes the response through
 * AuthRepository.mapRefreshResponse, so every failure ends up as an ErrorResult.
 */
package app.auth

import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import kotlin.coroutines.cancellation.CancellationException
import app.auth.request.RefreshRequest
import rentabex.verify.sdkNew.R

/**
 * Executes the token refresh API call and maps any failure to an ErrorResult.
 */
class RefreshRequestLambda(
    private val repository: AuthRepository,
    private val request: RefreshRequest
) {
    suspend fun execute(): ApiResult {
        return try {
            val response = repository.apiService.refreshToken(request)
            repository.mapRefreshResponse(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Other exceptions use their message, or the generic unknown-error string.
            ErrorResult(e.localizedMessage ?: repository.context.getString(R.string.error_unknown))
        }
    }
}
