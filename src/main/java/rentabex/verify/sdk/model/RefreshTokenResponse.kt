/*
 * Same shape as AuthResponse: a message and nullable AuthData.
 */
package rentabex.verify.sdk.model

data class RefreshTokenResponse(
    val message: String?,
    val data: AuthData?
)
