/*
 * Looks up public IPv4 and IPv6 addresses concurrently on the IO dispatcher, then reports both to
 * callback. verify suspends until both lookups finish, and either value may be null.
 */
package app.nfc.data

import data.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class VerificationCoroutine(
    private val callback: (String?, String?) -> Unit,
    private val owner: DocumentRecord
) {
    suspend fun verify() = coroutineScope {
        val ipv4Deferred = async(Dispatchers.IO) {
            val fetcher = IpFetchCoroutine(
                owner,
                Environment.getInstance().ipv4LookupUrl ?: "https://api64.ipify.org?format=json"
            )
            fetcher.fetch()
        }
        val ipv6Deferred = async(Dispatchers.IO) {
            val fetcher = IpV6FetchCoroutine(
                owner,
                Environment.getInstance().ipv6LookupUrl ?: "https://api64.ipify.org?format=json&ipv6=true"
            )
            fetcher.fetch()
        }
        // The awaits run in order, but both lookups are already running. Under coroutineScope, a
        // failure in either cancels the other and propagates, so callback is not reached.
        val ipv4 = ipv4Deferred.await()
        val ipv6 = ipv6Deferred.await()
        callback(ipv4, ipv6)
    }
}
