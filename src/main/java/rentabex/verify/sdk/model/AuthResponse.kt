/*
 * Shapes of an auth reply: a message, then tokens with their expiry and an SDK configuration of
 * feature flags, sandbox credentials, callback parts and an NFC retry limit. Every field is
 * nullable, so callers must allow for any of them being absent.
 */
package rentabex.verify.sdk.model

data class AuthResponse(
    val message: String?,
    val data: AuthData?
)

data class AuthData(
    val accessToken: String?,
    val refreshToken: String?,
    val accessTokenExpireAt: String?,
    val sdkConfig: SdkConfig?
)

data class SdkConfig(
    val name: String?,
    val description: String?,
    val sandboxSdkKey: String?,
    val sandboxSdkSecret: String?,
    val isNfcScanningEnabled: Boolean?,
    val isNfcMultiTriesEnabled: Boolean?,
    val isFaceMatchingEnabled: Boolean?,
    val isOcrEnabled: Boolean?,
    val isMrzEnabled: Boolean?,
    val callbackProtocol: String?,
    val callbackHost: String?,
    val showInstructions: Boolean?,
    val isNfcSkippable: Boolean?,
    val nfcMaximumRetries: Int?
)
