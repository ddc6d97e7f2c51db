/*
 * Turns Retrofit responses from the authentication and token refresh calls into ApiResult values,
 * using the context only to look up localized fallback error messages.
 */
package app.auth

import android.content.Context
import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import app.nfc.data.SuccessResult
import kotlinx.coroutines.CoroutineDispatcher
import rentabex.verify.sdk.model.AuthResponse
import rentabex.verify.sdk.model.RefreshTokenResponse
import rentabex.verify.sdkNew.R
import retrofit2.Response
import app.network.ApiService

/**
 * REPOSITORY LAYER — AuthRepository
 * Maps Retrofit responses to ApiResult values.
 */
class AuthRepository(
    val apiService: ApiService,
    val context: Context,   // for getString() in error messages
    val ioDispatcher: CoroutineDispatcher
){

    /**
     * A 2xx status with a body becomes SuccessResult wrapping that body. A 2xx with a null body
     * still becomes an ErrorResult.
     */
    fun mapAuthResponse(response: Response<AuthResponse>): ApiResult = if (response.isSuccessful) {
        response.body()?.let { SuccessResult(it) }
            ?: ErrorResult(context.getString(R.string.error_response_body_null))
    } else {
        // For a non-2xx status, the raw error body text becomes the message, falling back to the
        // generic unknown-error string. The body can be read only once.
        ErrorResult(
            response.errorBody()?.string()
                ?: context.getString(R.string.error_unknown)
        )
    }

    /**
     * Follows the same three outcomes as mapAuthResponse, for refresh token responses.
     */
    fun mapRefreshResponse(response: Response<RefreshTokenResponse>): ApiResult = if (response.isSuccessful) {
        response.body()?.let { SuccessResult(it) }
            ?: ErrorResult(context.getString(R.string.error_response_body_null))
    } else {
        ErrorResult(
            response.errorBody()?.string()
                ?: context.getString(R.string.error_unknown)
        )
    }
}
