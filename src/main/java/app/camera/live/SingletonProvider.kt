/*
 * Returns ScanDocument.Companion.instance, creating it on first use; the null check repeated
 * inside the lock skips creation when another caller got there first.
 */
package app.camera.live

import app.nfc.data.ScanDocument

class SingletonProvider {
    fun getInstance(): ScanDocument {
        if (ScanDocument.Companion.instance == null) {
            synchronized(this) {
                if (ScanDocument.Companion.instance == null) {
                    ScanDocument.Companion.instance = ScanDocument()
                }
            }
        }

        return ScanDocument.Companion.instance!!
    }
}
