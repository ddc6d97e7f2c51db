/*
 * Observes ScanDocumentResult values and records each uploaded file key together with its artifact
 * type. It raises the uploadFinished flag when the liveness image is stored or when any error
 * arrives, and it ignores every other result type.
 */
package app.auth.viewmodel

import app.nfc.data.DEFAULTS
import rentabex.verify.sdk.model.ScanDocumentResult

class ScanResultHandler(private val viewModel: SkipNfcLiveNessViewModel)
    :(ScanDocumentResult?) -> Unit {
    override fun invoke(result: ScanDocumentResult?) {
        when (result) {
            is ScanDocumentResult.FileKeyResult -> {
                DEFAULTS.checkReleaseBuild().storeArtifact(
                    result.fileKey,
                    result.artifactType
                )
                // The liveness image is the last upload, so its arrival completes the flow
                if (result.artifactType == "liveNessImage") {
                    viewModel.repository.apiService.uploadFinished.value = true
                }
            }
            is ScanDocumentResult.Error -> viewModel.repository.apiService.uploadFinished.value = true
            else -> {}
        }
    }
}
