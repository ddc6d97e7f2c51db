/*
 * VerificationStatus returns UNKNOWN when no hashes were compared, rather than FAILED.
 */
package app.nfc.data

enum class Verdict { UNKNOWN, SUCCEEDED, FAILED }
