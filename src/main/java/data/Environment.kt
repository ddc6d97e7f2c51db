package data

class Environment private constructor() {
    // The tenant key the SDK's calls are made under
    val appKey: String = "staging"

    companion object {
        @Volatile
        private var INSTANCE: Environment? = null

        fun getInstance(): Environment =
            INSTANCE ?: synchronized(this) { INSTANCE ?: Environment().also { INSTANCE = it } }
    }
}
