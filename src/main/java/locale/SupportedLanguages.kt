/*
 * Fixed language codes en and ar; getLanguages returns that same list.
 */
package locale

object SupportedLanguages {
    val codes = listOf("en", "ar")

    fun getLanguages(): List<String> = codes
}
