/*
 * Three states of the SDK's set-up: not yet initialized, initialized, or failed.
 */
package rentabex.verify.sdk.model

enum class SDKStatus {
    NOT_INITIALIZED,
    INITIALIZED,
    FAILED
}
