package app.nfc.data

class TagLogger(tag: String) {
    companion object {
        fun log(message: String) {
            // Logging is disabled; messages are discarded
        }
    }
}
