package app.nfc.data

import java.security.cert.Certificate
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate

/**
     * A [X509CertSelector] that matches self-signed certificates
     *
     */
class IssuerSubjectCertSelector: X509CertSelector() {

        /**
         * Return `true` if the specified certificate matches
         *
         * @param cert the [X509Certificate] on which to perform the match.
         * @return `true` if certificate matched.
         */
        override fun match(cert: Certificate): Boolean {

            // Non-X.509 certificates never match.
            if (cert !is X509Certificate) {
                return false
            }

            // only self-signed certificates
            val issuerX500Principal = cert.issuerX500Principal
            val subjectX500Principal = cert.subjectX500Principal

            // Matching compares names only; the signature is not checked. Two null principals also
            // count as a match.
            return if (issuerX500Principal == null && subjectX500Principal == null) {
                true
            } else {
                subjectX500Principal == issuerX500Principal
            }
        }

        /**
         * Returns this same instance, so every clone shares it.
         */
        override fun clone(): Any {
            return this
        }
    }
