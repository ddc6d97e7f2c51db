/*
 * A plain mutable holder that NfcRepository.readPassport fills field by field from DG11. Every
 * field starts as null, except tag at 0, and keeps whatever value the chip's DG11 gives for it.
 */
package rentabex.verify.sdk.model

// DG11 of a passport chip
class AdditionalPersonDetails {
    var custodyInformation: String? = null
    var nameOfHolder: String? = null
    var fullDateOfBirth: String? = null
    var otherNames: List<String>? = null
    var otherValidTDNumbers: List<String>? = null
    var permanentAddress: List<String>? = null
    var personalNumber: String? = null
    var personalSummary: String? = null
    var placeOfBirth: List<String>? = null
    var profession: String? = null
    /**
     * Kept as raw bytes, exactly as DG11 holds it.
     */
    var proofOfCitizenship: ByteArray? = null
    var tag: Int = 0
    var tagPresenceList: List<Int>? = null
    var telephone: String? = null
    var title: String? = null
}
