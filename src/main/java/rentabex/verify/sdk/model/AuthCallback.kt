/*
 * Reports the initialization outcome as a success flag and an optional message.
 */
package rentabex.verify.sdk.model

interface AuthCallback {
    fun initializeResponse(success: Boolean, message: String?)
}
