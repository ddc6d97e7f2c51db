/*
 * Same lookup as the IPv4 fetcher, used by VerificationCoroutine with the IPv6 URL.
 */
package app.nfc.data

class IpV6FetchCoroutine(private val owner: DocumentRecord, private val url: String
) {
    suspend fun fetch(): String? {
        return with(DocumentRecord) { owner.fetchPublicIp(url) }
    }
}
