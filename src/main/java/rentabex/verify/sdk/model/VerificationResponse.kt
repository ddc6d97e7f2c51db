/*
 * Unlike the message, data is non-null and carries the verification ID.
 */
package rentabex.verify.sdk.model

data class VerificationResponse(
    val message: String?,
    val data: VerificationIdData
)

data class VerificationIdData(val verificationId: String)
