/*
 * Holds a private key together with its certificate chain as one value.
 */
package app.nfc.data

import java.security.PrivateKey
import java.security.cert.Certificate

class KeyChainHolder(
    val privateKey: PrivateKey,
    val chain: Array<Certificate>
)
