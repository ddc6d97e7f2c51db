/*
 * Entry point for the verification network calls. Each public suspend call switches to the
 * injected IO dispatcher and runs a one-shot work object. The work object uses this repository's
 * API service and context and calls back into the matching parse method. The parsers map a
 * retrofit response to SuccessResult or ErrorResult, with localized fallback texts whenever the
 * server supplies none.
 */
package app.auth

import android.content.Context
import app.network.ApiService
import app.nfc.data.ApiResult
import app.nfc.data.ErrorResult
import app.nfc.data.SuccessResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.ScanData
import rentabex.verify.sdk.model.UploadFileResponse
import rentabex.verify.sdk.model.VerificationResponse
import rentabex.verify.sdkNew.R
import okhttp3.MultipartBody
import retrofit2.Response

class VerificationRepository(
    val apiService: ApiService,
    val context: Context,
    val ioDispatcher: CoroutineDispatcher
) {
    suspend fun submitVerification(
        token: String,
        transactionId: String,
        verification: DocumentVerification
    ): ApiResult = withContext(ioDispatcher) {
        SubmitVerificationWork(verification, this@VerificationRepository, token, transactionId)
            .execute()
    }

    suspend fun uploadFile(
        token: String,
        transactionId: String,
        filePart: MultipartBody.Part
    ): ApiResult = withContext(ioDispatcher) {
        UploadFileWork(this@VerificationRepository, token, transactionId, filePart)
            .execute()
    }

    suspend fun scanDocument(
        token: String,
        placeId: String,
        transactionId: String
    ): ApiResult = withContext(ioDispatcher) {
        // The scan lookup is the only one that also passes a place id.
        ScanDocumentWork(this@VerificationRepository, token, placeId, transactionId)
            .execute()
    }

    /**
     * Requires both a 2xx status and a non-null body. Only exactly 200 counts as success.
     */
    fun parseUploadResponse(response: Response<UploadFileResponse>): ApiResult {
        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                when (response.code()) {
                    // A 201 or 204 with a body is still reported as an error carrying the body's
                    // message.
                    200 -> SuccessResult(body)
                    else -> ErrorResult(body.message ?: context.getString(R.string.error_unknown))
                }
            } else {
                ErrorResult(context.getString(R.string.error_response_body_null))
            }
        } else {
            // The error body is read as raw text. For example, a 400 returning {"error":"x"}
            // yields that whole JSON string as the message.
            ErrorResult(response.errorBody()?.string() ?: context.getString(R.string.error_unknown))
        }
    }

    fun parseVerificationResponse(response: Response<VerificationResponse>): ApiResult {
        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                when (response.code()) {
                    200 -> SuccessResult(body)
                    else -> ErrorResult(body.message ?: context.getString(R.string.error_unknown))
                }
            } else {
                ErrorResult(context.getString(R.string.error_response_body_null))
            }
        } else {
            ErrorResult(response.errorBody()?.string() ?: context.getString(R.string.error_unknown))
        }
    }

    /**
     * Same mapping as the other parsers, written with let and the Elvis operator, except that a
     * non-200 code uses the body's message as is, with no localized fallback.
     */
    fun parseScanResponse(response: Response<ScanData>): ApiResult {
        return if (response.isSuccessful) {
            response.body()?.let { body ->
                when (response.code()) {
                    200 -> SuccessResult(body)
                    else -> ErrorResult(body.message)
                }
            } ?: ErrorResult(context.getString(R.string.error_response_body_null))
        } else {
            ErrorResult(response.errorBody()?.string() ?: context.getString(R.string.error_unknown))
        }
    }
}
