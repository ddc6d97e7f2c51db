/*
 * Optional reference ID, email and phone, each null unless passed.
 */
package rentabex.verify.sdk.model

data class ExtraData(
    val referenceId: String? = null,
    val email: String? = null,
    val phone: String? = null
)
