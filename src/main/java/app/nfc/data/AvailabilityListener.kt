package app.nfc.data

// Told when the network is back after it was lost
interface AvailabilityListener {
    /**
     * Takes no arguments, so the listener has to look up the current network itself.
     */
    fun onAvailable()
}
