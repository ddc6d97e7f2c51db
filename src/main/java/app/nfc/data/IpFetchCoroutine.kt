/*
 * Suspends on owner.fetchPublicIp(url) within DocumentRecord's scope and returns its result.
 */
package app.nfc.data

class IpFetchCoroutine(private val owner: DocumentRecord, private val url: String
) {
    suspend fun fetch(): String? {
        return with(DocumentRecord) { owner.fetchPublicIp(url) }
    }
}
