/*
 * Performs the login request off the main thread and publishes the result to
 * AuthViewModel.authResult. On success it stores the refresh token and access token, then starts
 * the refresh chain.
 */
package app.auth.viewmodel

import app.auth.AuthRequestLambda
import app.auth.request.AuthRequest
import app.nfc.data.SdkState
import app.nfc.data.SuccessResult
import kotlinx.coroutines.withContext
import rentabex.verify.sdk.model.AuthResponse

class LoginResultHandler(private val authViewModel: AuthViewModel, private val authRequest: AuthRequest) {

    suspend fun handle() {
        val result = withContext(authViewModel.authRepository.ioDispatcher) {
            app.auth.AuthRequestLambda(authViewModel.authRepository, authRequest).execute()
        }

        // After withContext returns, execution is back on the caller's dispatcher, so this
        // LiveData assignment happens there.
        authViewModel.authResult.value = result

        if (result is SuccessResult) {
            val response = result.data as AuthResponse?
            val data = response?.data
            // Stored before scheduling, because the scheduled refresh reads this field when it
            // fires.
            authViewModel.refreshToken = data?.refreshToken
            SdkState.accessToken = data?.accessToken

            val expiryTime = data?.accessTokenExpireAt?.toLong()
            authViewModel.scheduleTokenRefresh(expiryTime)
        }
    }
}
