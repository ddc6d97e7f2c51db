package app.nfc.data

// key: the name an uploaded file's key is stored and sent under
enum class ArtifactType(val key: String) {
    DOCUMENT_FRONT("frontSideImage"),
    DOCUMENT_BACK("backSideImage"),
    FACE_IMAGE("ocrFaceImage"),
    SIGNATURE_IMAGE("nfcFaceImage"),
    SELFIE("liveNessImage"),
    LIVENESS("liveNessImageWithoutBg");

    companion object {
        /**
         * An alias of SIGNATURE_IMAGE, not a separate entry, so it sends the same key.
         */
        @JvmField val NFC_FACE_IMAGE = SIGNATURE_IMAGE
    }
}
