package rentabex.verify.sdk.model

import android.nfc.tech.IsoDep

// Keeps the IsoDep of the last tag the phone delivered
object TagProvider {
    private var isoDep: IsoDep? = null

    fun setTag(tag: IsoDep?) {
        isoDep = tag
    }

    fun getTag(): IsoDep? = isoDep

    fun closeTag() {
        try {
            if (isoDep?.isConnected == true) isoDep?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isoDep = null
    }
}
