package app.nfc.data

import android.util.Log
import kotlin.jvm.Volatile

class SessionHolder {
    var ready: Boolean = false
    // Set when the chip read was given up, so the submission carries no chip data
    var expired: Boolean = false
    val config = Config()
    /**
     * Clears only the ready flag; expired and the config values are left as they are.
     */
    fun reset() {
        ready = false
    }

    /**
     * skipLiveness stays false until load() runs, so load() must come after SdkState has its
     * backend values.
     */
    class Config {
        var skipLiveness: Boolean = false

        // Liveness is skipped when the backend's config has face matching off
        fun load() {
            skipLiveness = !SdkState.faceMatchingEnabled
        }
    }
    companion object {

        /**
         * Volatile makes a finished instance written in the synchronized block visible to threads
         * that read INSTANCE without the lock.
         */
        @Volatile
        private var INSTANCE: SessionHolder? = null

        /**
         * Both this property and session() return the same object as getInstance().
         */
        val instance: SessionHolder @JvmName("instance") get() = getInstance()

        fun session(): SessionHolder = getInstance()

        fun decode(unicodeString: String): String = transliterate(unicodeString)

        @JvmStatic
        fun getInstance(): SessionHolder {
            // Double-checked: the check inside the lock stops two threads that both saw null from
            // making two instances.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: SessionHolder()
                INSTANCE = instance
                instance
            }
        }

        fun transliterate(unicodeString: String): String {
            // Split the input string into Unicode code points
            val codePoints = unicodeString.split("\\u").drop(1)

            // Convert each code point to the corresponding character
            val resultString = codePoints.fold(StringBuilder()) { acc, codePoint ->
                acc.append(codePoint.toInt(16).toChar())
            }.toString()

            // Map Arabic characters to English equivalents
            val arabicMap = mapOf(
                'ا' to 'a',
                'أ' to 'a',
                'إ' to 'a',
                'آ' to 'a',
                'ب' to 'b',
                'ت' to 't',
                'ث' to "th",
                'ج' to 'j',
                'ح' to 'h',
                'خ' to "kh",
                'د' to 'd',
                'ذ' to "dh",
                'ر' to 'r',
                'ز' to 'z',
                'س' to 's',
                'ش' to "sh",
                'ص' to 's',
                'ض' to 'd',
                'ط' to 't',
                'ظ' to 'z',
                'ع' to 'a',
                'غ' to "gh",
                'ف' to 'f',
                'ق' to 'q',
                'ك' to 'k',
                'ل' to 'l',
                'م' to 'm',
                'ن' to 'n',
                'ه' to 'h',
                'و' to 'w',
                'ي' to 'y',
                'ء' to 'a',
                'ة' to 'a'
            )

            // Replace Arabic characters with English equivalents
            val finalString = resultString.fold(StringBuilder()) { acc, char ->
                val translatedChar = arabicMap[char] ?: char
                acc.append(translatedChar)
            }.toString()


            // The log prints both the decoded text and its mapped form.
            Log.d("TAG", "getEncodedString: ${resultString}---${finalString}")
            // The return value is built from codePoints again, so it matches resultString.
            return codePoints.fold(StringBuilder()) { acc, codePoint ->
                acc.append(codePoint.toInt(16).toChar())
            }.toString()
        }
    }
}
