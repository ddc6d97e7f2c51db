/*
 * Cleans up OCR'd card text: it scores text against the issuer line, and rebuilds an MRZ line by
 * forcing each field to digits or letters and padding it with '<'.
 */
package app.camera.live

import android.util.Log

object OmanIdCardReaderHelper {

    fun isSimilarToIssuer(input: String): Boolean {
        // calculate max length (38 is the length of the issuer line on the card)
        val maxLength = maxOf(input.length, 38)

        val distance = StringDistance.computeDistance(input)
        // Similarity is 1 minus distance over maxLength. For a 38-character input, distance 20
        // gives about 0.47 and passes, while distance 27 gives about 0.289 and fails the 0.29
        // threshold.
        val similarity = 1.0 - (distance.toDouble() / maxLength)

        Log.d("OmanIdCardReaderHelper", "maxLength:$maxLength, distance:$distance, similarity:$similarity")

        val threshold = 0.29 // 29%
        return similarity >= threshold
    }

    fun isSimilarToIssuerIgnoreCase(input: String): Boolean {
        val uppercaseInput = input.uppercase()
        return isSimilarToIssuer(uppercaseInput)

    }

    fun buildMrzLine(input: String): String {
        if (input.length < 18) return "" // safety check

        Log.d("OmanIdCardReaderHelper", "length: ${input.length}, input:$input")

        val part1 = input.substring(0, 7)
        val part2 = input.substring(7, 8)
        val part3 = input.substring(8, 15)
        val part4 = input.substring(15, 18)

        val segments = listOf(part1, part2, part3, part4)

        // Characters 0-6 and 8-14 are mapped to digits and characters 7 and 15-17 to letters, so
        // an OCR'd 'O' in the first field becomes '0'.
        val updatedSegments = segments.mapIndexed { index, part ->
            when (index) {
                0, 2 -> toNumericChars(part)
                1, 3 -> toAlphaChars(part)
                else -> part
            }
        }

        // combine after modification
        var currentLine = updatedSegments.joinToString("")

        // add trailing '<' to reach total length of 29
        val totalLength = 29
        // Both maps swap one character for one, so the joined line is always 18 long, padding is
        // 11 and the result is 30 characters; input between index 18 and its last character is
        // dropped.
        val padding = totalLength - currentLine.length
        currentLine += "<".repeat(maxOf(padding, 0))

        // append the very last character from the original input
        val result = currentLine + input.last()

        Log.d("OmanIdCardReaderHelper", "length: ${result.length}, result:$result")

        return result
    }

    fun toAlphaChars(input: String): String {
        val map = mapOf(
            '0' to 'O',
            '1' to 'I',
            '2' to 'Z',
            '5' to 'S',
            'r' to 'F'
        )

        return input.map { map[it] ?: it }.joinToString("")
    }

    fun toNumericChars(input: String): String {
        val map = mapOf(
            'Z' to '2',
            'S' to '5',
            'I' to '1',
            'O' to '0',
            'B' to '8',
            'T' to '1'
        )

        return input.map { map[it] ?: it }.joinToString("")
    }
}
