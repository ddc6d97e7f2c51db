package mrz

import org.jmrtd.BACKey

// BAC / PACE access key from the scanned MRZ: document number, date of birth, date of expiry (yyMMdd)
class MrzKey(documentNumber: String?, dateOfBirth: String?, dateOfExpiry: String?) :
    BACKey(documentNumber, dateOfBirth, dateOfExpiry)
