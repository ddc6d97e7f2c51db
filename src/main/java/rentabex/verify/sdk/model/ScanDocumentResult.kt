/*
 * Sealed outcomes: a scan reply with its verification ID, a result fetch with data, a file key
 * with artifact type, or an error.
 */
package rentabex.verify.sdk.model

sealed class ScanDocumentResult {
    data class ScanDocumentResponse(val result: Boolean, val message: String, val verificationId: String) : ScanDocumentResult()
    data class GetScanResultResponse(val result: Boolean, val message: String, val data: ScanData?) : ScanDocumentResult()
    data class FileKeyResult(val fileKey: String, val artifactType: String) : ScanDocumentResult()
    data class Error(val message: String) : ScanDocumentResult()
}
