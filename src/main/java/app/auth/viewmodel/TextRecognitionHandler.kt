/*
 * Receives ML Kit text results, giving the blocks to the view model's passport repository first,
 * then the whole text.
 */
package app.auth.viewmodel

import com.google.mlkit.vision.text.Text

class TextRecognitionHandler(
    private val viewModel: CameraScanViewModel
) : (Text) -> Unit {
    override fun invoke(textResult: Text) {
        val blocks = textResult.textBlocks
        viewModel.passportRepository.parseTextBlocks(blocks)
        viewModel.handleScannedText(textResult.text)
    }
}
