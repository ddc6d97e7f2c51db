package app.nfc.data

import rentabex.verify.sdk.model.VerificationResultData

data class ScanDocument(
    var documentNo: String?,
    var dateOfBirth: String?,
    var expiryDate: String?,
){
    // The verification result is accepted but not kept
    constructor(
        data: VerificationResultData?,
        documentNo: String?,
        dateOfBirth: String?,
        expiryDate: String?,
    ) : this(documentNo, dateOfBirth, expiryDate)

    companion object {
        @JvmField
        @Volatile
        var instance: ScanDocument? = null
    }

}
