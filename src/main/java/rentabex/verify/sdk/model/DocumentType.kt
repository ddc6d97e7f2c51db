/*
 * Three document kinds with display labels; every companion alias is the ID_CARD or PASSPORT
 * constant itself.
 */
package rentabex.verify.sdk.model

enum class DocumentType(val displayName: String) {
    ID_CARD("ID Card"),
    PASSPORT("Passport"),
    OTHER("Other");

    companion object {
        @JvmField val OMAN_ID = ID_CARD
        @JvmField val RECOGNIZED_ID_CARD = ID_CARD
        @JvmField val RECOGNIZED_PASSPORT = PASSPORT
        @JvmField val Passport = PASSPORT
    }
}
