package app.nfc.data

import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.ExtraData
import rentabex.verify.sdk.model.SDKStatus

// --- SDK state holder ---
object SdkState {
    var sacEnabled: Boolean = false
    var bacEnabled: Boolean = false
    var aaEnabled: Boolean = false
    var eacEnabled: Boolean = false
    var caEnabled: Boolean = false
    var documentType: DocumentType = DocumentType.OMAN_ID
    var sdkKey: String? = null
    var sdkVersion: Int? = null
    var loggingEnabled: Boolean? = false
    var status: SDKStatus = SDKStatus.NOT_INITIALIZED
    var extraData: ExtraData? = null

    fun reset() {
        sacEnabled = false
        bacEnabled = false
        aaEnabled = false
        eacEnabled = false
        caEnabled = false
        documentType = DocumentType.OMAN_ID
        sdkKey = null
        sdkVersion = null
        loggingEnabled = false
        status = SDKStatus.NOT_INITIALIZED
        extraData = null
    }

    fun initialize(
        sac: Boolean,
        bac: Boolean,
        aa: Boolean,
        eac: Boolean,
        ca: Boolean,
        enableLogging: Boolean,
        sdkVersion: Int,
        extraData: ExtraData?
    ) {
        sacEnabled = sac
        bacEnabled = bac
        aaEnabled = aa
        eacEnabled = eac
        caEnabled = ca
        loggingEnabled = enableLogging
        this.sdkVersion = sdkVersion
        status = SDKStatus.INITIALIZED
        this.extraData = extraData
    }
}
