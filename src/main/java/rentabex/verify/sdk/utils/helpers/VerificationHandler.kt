/*
 * One-method interface that receives a DocumentVerification record.
 */
package rentabex.verify.sdk.utils.helpers

import rentabex.verify.sdk.model.DocumentVerification

interface VerificationHandler {
    fun submitVerification(verification: DocumentVerification)
}
