/*
 * Collects one passport read's results in mutable fields that all start null. Each setter writes
 * its own field, and Java code may also assign the @JvmField fields directly.
 */
package app.nfc.data

import java.security.PublicKey
import rentabex.verify.sdk.model.AdditionalPersonDetails
import rentabex.verify.sdk.model.DocumentType

// What PassportResultHandler made of the last passport read
class PassportRecord {
    @JvmField var documentType: DocumentType? = null
    @JvmField var documentData: DocumentData? = null
    @JvmField var additionalPersonDetails: AdditionalPersonDetails? = null
    @JvmField var chipInfo: ChipInfo? = null
    @JvmField var rsaPublicKey: PublicKey? = null
    @JvmField var ecdsaPublicKey: PublicKey? = null

    fun setDocumentType(value: DocumentType) { documentType = value }
    fun setDocumentData(value: DocumentData) { documentData = value }
    fun setAdditionalPersonDetails(value: AdditionalPersonDetails) { additionalPersonDetails = value }
    fun setChipInfo(value: ChipInfo) { chipInfo = value }
    /**
     * Only the two key setters accept null, so either key slot can be cleared or left empty.
     */
    fun setRsaPublicKey(value: PublicKey?) { rsaPublicKey = value }
    fun setEcdsaPublicKey(value: PublicKey?) { ecdsaPublicKey = value }
}
