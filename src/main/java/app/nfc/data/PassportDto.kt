/*
 * Carries either a read passport or the exception from the card service, with value equality over
 * both.
 */
package app.nfc.data

import rentabex.verify.sdk.model.Passport

class PassportDto(val passport: Passport?, val cardServiceException: Exception?){
    override fun toString(): String {
        return "PassportDTO(passport=$passport, cardServiceException=$cardServiceException)"
    }

    override fun hashCode(): Int {
        var result = passport?.hashCode() ?: 0
        // Combines both hashes with factor 31, treating either null as 0.
        result = 31 * result + (cardServiceException?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PassportDto) return false

        if (passport != other.passport) return false
        // Exceptions compare with their own equals, which for most exception types means the same
        // instance.
        if (cardServiceException != other.cardServiceException) return false

        return true
    }
}
