// Stands in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions (text-recognition, dropped from the build).
package com.google.mlkit.vision.text.latin

/** Latin-script options: Tesseract's English model, read as MRZ characters (A-Z, 0-9 and the '<' filler). */
class TextRecognizerOptions private constructor(val language: String, val characters: String) {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions("eng", ('A'..'Z').joinToString("") + ('0'..'9').joinToString("") + "<")
    }
}
