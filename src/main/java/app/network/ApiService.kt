/*
 * Declares the backend's HTTP calls as Retrofit suspend functions whose paths are relative to the
 * base URL. Only authenticate and refreshToken leave out the Authorization header, and the header
 * value goes out exactly as passed. Because each call returns Response<T>, an error status arrives
 * as a response rather than an exception.
 */
package app.network

import androidx.lifecycle.MutableLiveData
import app.auth.request.AuthRequest
import app.auth.request.RefreshRequest
import okhttp3.MultipartBody
import rentabex.verify.sdk.model.AuthResponse
import rentabex.verify.sdk.model.RefreshTokenResponse
import rentabex.verify.sdk.model.ScanData
import rentabex.verify.sdk.model.SubmitVerification
import rentabex.verify.sdk.model.UploadFileResponse
import rentabex.verify.sdk.model.VerificationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("auth/login")
    suspend fun authenticate(@Body request: AuthRequest): Response<AuthResponse>

    @POST("auth/refresh")
    suspend fun refreshToken(@Body request: RefreshRequest): Response<RefreshTokenResponse>

    @Multipart
    @POST("{id}/files")
    suspend fun uploadFile(
        @Header("Authorization") token: String,
        @Path("id") id: String,
        @Part file: MultipartBody.Part
    ): Response<UploadFileResponse>

    @POST("{id}/verifications")
    suspend fun submitVerification(
        @Header("Authorization") token: String,
        @Path("id") id: String,
        @Body verification: SubmitVerification
    ): Response<VerificationResponse>

    /**
     * Both path values are URL-encoded before substitution, so id 42 and verificationId 7 give
     * 42/verifications/7.
     */
    @GET("{id}/verifications/{verificationId}")
    suspend fun getVerification(
        @Header("Authorization") token: String,
        @Path("id") id: String,
        @Path("verificationId") verificationId: String
    ): Response<ScanData>

    @GET("documents/verify")
    suspend fun verifyDocument(
        @Header("Authorization") token: String,
        @Query("documentNumber") documentNumber: String,
        @Query("dob") dob: String
    ): Response<ScanData>

    // Set once the last artifact upload has been answered
    val uploadFinished: MutableLiveData<Boolean>
        get() = UploadState.finished

    /**
     * One shared object, so every ApiService exposes the same LiveData, and it starts at false.
     */
    object UploadState {
        val finished = MutableLiveData(false)
    }
}
