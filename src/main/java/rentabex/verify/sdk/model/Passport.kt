/*
 * One nullable, mutable property per item: MRZ and additional person details, face and signature
 * bitmaps, JMRTD DG12, DG14 and SOD files, two public keys, and feature and verification statuses.
 * Each starts null, so readers must check it before use.
 */
package rentabex.verify.sdk.model

import android.graphics.Bitmap
import app.nfc.data.FeatureStatus
import app.nfc.data.VerificationStatus
import java.security.PublicKey
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.MRZInfo

// What was read from a passport chip
class Passport {
    var personDetails: MRZInfo? = null
    var face: Bitmap? = null
    var signature: Bitmap? = null
    var additionalPersonDetails: AdditionalPersonDetails? = null
    var additionalDocumentDetails: DG12File? = null
    var dg14File: DG14File? = null
    var sodFile: SODFile? = null
    var rasPublicKey: PublicKey? = null
    var ecdsaPublicKey: PublicKey? = null
    var featureStatus: FeatureStatus? = null
    var verificationStatus: VerificationStatus? = null
}
