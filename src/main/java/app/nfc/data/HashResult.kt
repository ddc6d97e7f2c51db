/*
 * Pairs a hash stored in the document with one computed from its data, printing whether they match
 * and comparing instances by the content of both arrays.
 */
package app.nfc.data

import java.io.Serializable
import java.util.Arrays
import net.sf.scuba.util.Hex

class HashResult(val storedHash: ByteArray, val computedHash: ByteArray?) : Serializable {
    override fun toString(): String {
        val sb = StringBuilder()
        // Leading value is whether both arrays match byte for byte; a null computed hash never
        // matches.
        sb.append("HashResult [")
            .append(Arrays.equals(storedHash, computedHash)).append(", ")
            .append("stored: ").append(Hex.bytesToHexString(storedHash)).append(", ")
            .append("computed: ").append(Hex.bytesToHexString(computedHash))
        return sb.toString()
    }

    override fun hashCode(): Int {
        var result = 11
        // Arrays.hashCode gives 0 for a null array, so a missing computed hash still hashes.
        result = 3 * java.util.Arrays.hashCode(storedHash) + result
        result = 5 * java.util.Arrays.hashCode(computedHash) + result
        return result
    }

    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        if (obj === this) {
            return true
        }
        // An exact class check, so a subclass instance never equals a HashResult.
        if (obj.javaClass != HashResult::class.java) {
            return false
        }

        val other = obj as HashResult
        return java.util.Arrays.equals(other.computedHash, computedHash)
                && java.util.Arrays.equals(other.storedHash, storedHash)
    }
}
