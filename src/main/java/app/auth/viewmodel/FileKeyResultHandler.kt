/*
 * Callback that, for a FileKeyResult, stores its file key and artifact type through
 * DocumentRecord.DEFAULT.
 */
package app.auth.viewmodel

import app.nfc.data.DocumentRecord
import rentabex.verify.sdk.model.ScanDocumentResult

class FileKeyResultHandler(
) :(Any) ->  Unit {
    override fun invoke(result: Any) {
        // Any other result type matches no branch and is ignored.
        when (result) {
            is ScanDocumentResult.FileKeyResult -> {

                DocumentRecord.DEFAULT.checkReleaseBuild().storeArtifact(
                    result.fileKey,
                    result.artifactType
                )
            }

        }
    }
}
