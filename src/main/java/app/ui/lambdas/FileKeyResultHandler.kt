package app.ui.lambdas

import app.nfc.data.DocumentRecord
import rentabex.verify.sdk.model.ScanDocumentResult

/**
 * Лямбда для обработки результата.
 */
object FileKeyResultHandler : (ScanDocumentResult?) -> Unit {
    override fun invoke(result: ScanDocumentResult?) {
        if (result is ScanDocumentResult.FileKeyResult) {
            // сохраняем artifact в DocumentRecord
            DocumentRecord.DEFAULTS.getInstance().storeArtifact(
                result.fileKey,
                result.artifactType
            )
        }
    }
}
