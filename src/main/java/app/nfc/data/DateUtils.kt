/*
 * Converts MRZ and chip dates to yyyy-MM-dd; null or unparsable input comes back unchanged.
 */
package app.nfc.data

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /**
     * Two-digit years land within 80 years before or 20 years after now, so 850315 gives
     * 1985-03-15.
     */
    private fun convert(date: String?, pattern: String): String? = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(SimpleDateFormat(pattern, Locale.ENGLISH).parse(date!!)!!)
    } catch (e: Exception) {
        date
    }

    // MRZ date yyMMdd -> yyyy-MM-dd
    fun formatMrzDate(date: String?): String? = convert(date, "yyMMdd")

    // DG11 / DG12 full date yyyyMMdd -> yyyy-MM-dd
    fun formatFullDate(date: String?): String? = convert(date, "yyyyMMdd")
}
