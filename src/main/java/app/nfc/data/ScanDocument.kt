/*
 * Holds a document number, birth date and expiry date as nullable strings, plus one process-wide
 * shared instance.
 */
package app.nfc.data

import rentabex.verify.sdk.model.VerificationResultData

data class ScanDocument(
    var documentNo: String? = null,
    var dateOfBirth: String? = null,
    var expiryDate: String? = null,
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

        // The volatile read skips the lock once the instance is set. The second check inside the
        // lock stops two racing threads from each creating one.
        @JvmStatic
        fun getInstance(): ScanDocument =
            instance ?: synchronized(this) { instance ?: ScanDocument(null, null, null).also { instance = it } }

        fun current(): ScanDocument = getInstance()
    }

}
