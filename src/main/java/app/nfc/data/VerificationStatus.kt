package app.nfc.data

// Data group hashes stored in the chip's SOD against the hashes of the data groups read
class VerificationStatus(val hashResults: Map<Int, HashResult>) {
    fun verdict(): Verdict = when {
        hashResults.isEmpty() -> Verdict.UNKNOWN
        hashResults.values.all { it.storedHash.contentEquals(it.computedHash) } -> Verdict.SUCCEEDED
        else -> Verdict.FAILED
    }
}
