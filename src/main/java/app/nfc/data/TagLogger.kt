/*
 * A logger whose three methods all forward to the companion log, which drops the message. The tag
 * is accepted but never kept as a property.
 */
package app.nfc.data

class TagLogger(tag: String) {
    fun log(message: String) = Companion.log(message)
    fun d(message: String) = Companion.log(message)
    fun debug(message: String) = Companion.log(message)

    companion object {
        fun log(message: String) {
            // Logging is disabled; messages are discarded
        }
    }
}
