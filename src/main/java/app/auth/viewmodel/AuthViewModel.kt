/*
 * Runs login and keeps the access token current. initialize() starts a LoginResultHandler, which
 * stores the refresh token here and the access token in SdkState and then calls
 * scheduleTokenRefresh(). That method waits until expiry and sends a refresh request. It posts the
 * result to refreshResult and updates SdkState.accessToken. On success it schedules itself again
 * with the new expiry, so refreshes chain while viewModelScope lives.
 */
package app.auth.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthRepository
import app.auth.RefreshRequestLambda
import app.auth.request.AuthRequest
import app.auth.request.RefreshRequest
import app.nfc.data.ApiResult
import app.nfc.data.SdkState
import app.nfc.data.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rentabex.verify.sdk.model.RefreshTokenResponse

class AuthViewModel(val authRepository: AuthRepository) : ViewModel() {

    val authResult = MutableLiveData<ApiResult>()
    /**
     * Same object as authResult under a second name, not a separate copy.
     */
    val authResultObservable: MutableLiveData<ApiResult> = authResult

    val refreshResult = MutableLiveData<ApiResult>()

    /**
     * Set by LoginResultHandler on a successful login; while null, a scheduled refresh wakes and
     * does nothing.
     */
    var refreshToken: String? = null

    fun initialize(authRequest: AuthRequest) {
        viewModelScope.launch { LoginResultHandler(this@AuthViewModel, authRequest).handle() }
    }

    // expiryTime is in epoch seconds; the refresh runs once it is reached
    fun scheduleTokenRefresh(expiryTime: Long?) {
        val currentTime = System.currentTimeMillis() / 1000

        if (expiryTime != null) {
            if (expiryTime - currentTime > 0) {
                // Whole seconds until expiry, e.g. expiry 1_000_100 with now 1_000_000 gives 100,
                // so delay waits 100_000 ms; zero or less takes the else branch instead.
                val delaySeconds = expiryTime - currentTime
                viewModelScope.launch(Dispatchers.IO) {
                    delay(delaySeconds * 1000)
                    refreshToken?.let {

                        val refreshRequest = RefreshRequest(it)
                        // Relaunched on viewModelScope's main dispatcher because assigning
                        // refreshResult.value must happen on the main thread.
                        viewModelScope.launch {
                            val result = withContext(authRepository.ioDispatcher) {
                                app.auth.RefreshRequestLambda(authRepository, refreshRequest).execute()
                            }

                            refreshResult.value = result

                            val response = result.data as RefreshTokenResponse?
                            SdkState.accessToken = response?.data?.accessToken ?: SdkState.accessToken

                            if (result is SuccessResult) {
                                val expiry = response?.data?.accessTokenExpireAt?.toLong()
                                scheduleTokenRefresh(expiry)
                            }
                        }
                    }
                }
            } else {
                println("Token is either expired or too close to expiry for a refresh.")
            }
        } else {
            println("Access token expiry time is null.")
        }
    }
}
