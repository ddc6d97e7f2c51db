/*
 * Process-wide mutable SDK configuration: feature switches, document type, token, version, logging
 * flag, status and extra data. initialize stores the switches and marks the status INITIALIZED.
 * reset returns every field to its declared default.
 */
package app.nfc.data

import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.ExtraData
import rentabex.verify.sdk.model.SDKStatus

// --- SDK state holder ---
object SdkState {
    var nfcScanningEnabled: Boolean = false
    var faceMatchingEnabled: Boolean = false
    var ocrEnabled: Boolean = false
    var mrzEnabled: Boolean = false
    var nfcSkippable: Boolean = false
    var documentType: DocumentType = DocumentType.OMAN_ID
    var accessToken: String? = null
    var sdkVersion: Int? = null
    /**
     * Nullable, but initialize and reset only ever store true or false here.
     */
    var loggingEnabled: Boolean? = false
    var status: SDKStatus = SDKStatus.NOT_INITIALIZED
    var extraData: ExtraData? = null

    fun reset() {
        nfcScanningEnabled = false
        faceMatchingEnabled = false
        ocrEnabled = false
        mrzEnabled = false
        nfcSkippable = false
        documentType = DocumentType.OMAN_ID
        accessToken = null
        sdkVersion = null
        loggingEnabled = false
        status = SDKStatus.NOT_INITIALIZED
        extraData = null
    }

    /**
     * Leaves documentType and accessToken untouched, so values assigned before this call survive
     * it. status is set after the flags.
     */
    fun initialize(
        nfcScanningEnabled: Boolean,
        faceMatchingEnabled: Boolean,
        ocrEnabled: Boolean,
        mrzEnabled: Boolean,
        nfcSkippable: Boolean,
        enableLogging: Boolean,
        sdkVersion: Int,
        extraData: ExtraData?
    ) {
        this.nfcScanningEnabled = nfcScanningEnabled
        this.faceMatchingEnabled = faceMatchingEnabled
        this.ocrEnabled = ocrEnabled
        this.mrzEnabled = mrzEnabled
        this.nfcSkippable = nfcSkippable
        loggingEnabled = enableLogging
        this.sdkVersion = sdkVersion
        status = SDKStatus.INITIALIZED
        this.extraData = extraData
    }
}
