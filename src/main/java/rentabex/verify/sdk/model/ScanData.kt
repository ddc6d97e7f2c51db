/*
 * A reply message and nullable result data with ID, status, type, extracted data, artifacts and
 * metadata.
 */
package rentabex.verify.sdk.model

data class ScanData(
    val message: String,
    val data: VerificationResultData?
)

data class VerificationResultData(
    val verificationId: String?,
    val status: Int?,
    val type: Int?,
    val data: MainData?,
    val artifacts: Artifacts?,
    val metadata: MetaDataModel?
)
