/*
 * Upload reply: a message and data holding a nullable file key.
 */
package rentabex.verify.sdk.model

data class UploadFileResponse(
    val message: String?,
    val data: FileData?
)

data class FileData(val fileKey: String?)
