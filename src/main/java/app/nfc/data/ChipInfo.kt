/*
 * Holds a chip's DG14 security infos and DG12 document details as non-null strings. Each setter
 * turns null into an empty string, so readers never see null. @JvmField exposes the fields
 * directly to Java, next to the explicit setters.
 */
package app.nfc.data

// Chip security infos (DG14) and document details (DG12)
class ChipInfo {
    @JvmField var securityInfos: String = ""
    @JvmField var issuingAuthority: String = ""
    @JvmField var personalizationSerialNumber: String = ""
    @JvmField var personalizationDateTime: String = ""
    @JvmField var dateOfIssue: String = ""

    /**
     * Example: setSecurityInfos(null) leaves securityInfos as "".
     */
    fun setSecurityInfos(value: String?) { securityInfos = value ?: "" }
    fun setIssuingAuthority(value: String?) { issuingAuthority = value ?: "" }
    fun setPersonalizationSerialNumber(value: String?) { personalizationSerialNumber = value ?: "" }
    fun setPersonalizationDateTime(value: String?) { personalizationDateTime = value ?: "" }
    fun setDateOfIssue(value: String?) { dateOfIssue = value ?: "" }
}
