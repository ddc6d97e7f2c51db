package app.nfc.data

// key: the name an uploaded file's key is stored under; label: the name sent with the upload
enum class ArtifactType(val key: String) {
    DOCUMENT_FRONT("frontSideImage"),
    DOCUMENT_BACK("backSideImage"),
    FACE_IMAGE("ocrFaceImage"),
    SIGNATURE_IMAGE("nfcFaceImage"),
    SELFIE("liveNessImage"),
    LIVENESS("liveNessImageWithoutBg");

    val label: String get() = key

    companion object {
        @JvmField val FIRST = DOCUMENT_FRONT
        @JvmField val FRONT_IMAGE = DOCUMENT_FRONT
        @JvmField val DOCUMENT_IMAGE = DOCUMENT_FRONT
        @JvmField val SECOND = DOCUMENT_BACK
        @JvmField val BACK_IMAGE = DOCUMENT_BACK
        @JvmField val DOCUMENT = FACE_IMAGE
        @JvmField val FACE_CAPTURED = FACE_IMAGE
        @JvmField val NFC_FACE_IMAGE = SIGNATURE_IMAGE
        @JvmField val FINGERPRINT_IMAGE = LIVENESS
    }
}
