/*
 * Three states, so UNKNOWN stays distinct from a known PRESENT or NOT_PRESENT.
 */
package app.nfc.data

enum class FeatureAvailability { UNKNOWN, PRESENT, NOT_PRESENT }
