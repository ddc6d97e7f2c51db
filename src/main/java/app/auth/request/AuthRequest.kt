/*
 * Body that ApiService.authenticate posts to auth/login; extraData may be null.
 */
package app.auth.request

import rentabex.verify.sdk.model.ExtraData

data class AuthRequest(
    val sdkKey: String,
    val sdkSecret: String,
    val extraData: ExtraData?
)
