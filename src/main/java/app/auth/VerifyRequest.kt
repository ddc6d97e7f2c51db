/*
 * Sends a document number and date of birth with a bearer token. It returns parseScanResponse's
 * result, or an ErrorResult carrying the exception message or a fallback string.
 */
package app.auth

import app.nfc.data.ErrorResult
import kotlin.coroutines.cancellation.CancellationException
import rentabex.verify.sdkNew.R

/* -----------------------------------------------------------
 *  Passport verification API (online)
 * --------------------------------------------------------- */

suspend fun VerificationRepository.scanDocument(
    token: String,
    documentNumber: String,
    dateOfBirth: String
): Any =
    try {
        val response = apiService.verifyDocument(
            token = "Bearer $token",
            documentNumber = documentNumber,
            dob = dateOfBirth
        )
        parseScanResponse(response)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming an ErrorResult.
        throw e
    } catch (e: Exception) {
        ErrorResult(e.localizedMessage ?: context.getString(R.string.error_unknown))
    }
