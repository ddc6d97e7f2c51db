/*
 * Creates a fresh TagLogger on every call; nothing is cached.
 */
package app.nfc.data

object LoggerFactory {
    fun createLogger(tag: String): TagLogger {
        return TagLogger(tag)
    }
}
