package data

class Environment private constructor() {
    // The tenant key the SDK's calls are made under
    val appKey: String = "staging"

    // Where the SDK's calls go; left unset, the addresses the code names apply
    var baseUrl: String? = null
    var ipv4LookupUrl: String? = null
    var ipv6LookupUrl: String? = null

    companion object {
        @Volatile
        private var INSTANCE: Environment? = null

        fun getInstance(): Environment =
            INSTANCE ?: synchronized(this) { INSTANCE ?: Environment().also { INSTANCE = it } }
    }
}
