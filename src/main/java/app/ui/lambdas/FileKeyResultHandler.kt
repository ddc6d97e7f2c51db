package app.ui.lambdas

import app.nfc.data.DocumentRecord
import rentabex.verify.sdk.model.ScanDocumentResult

/**
 * Lambda that handles the upload result.
 */
object FileKeyResultHandler : (ScanDocumentResult?) -> Unit {
    override fun invoke(result: ScanDocumentResult?) {
        // Null and every other result type are ignored; only a file key result is stored.
        if (result is ScanDocumentResult.FileKeyResult) {
            // store the artifact in DocumentRecord
            DocumentRecord.DEFAULTS.getInstance().storeArtifact(
                result.fileKey,
                result.artifactType
            )
        }
    }
}
