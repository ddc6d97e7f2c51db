package app.camera.live

class SingletonProvider {
    fun getInstance(): AppState {
        if (AppState.Companion.instance == null) {
            synchronized(this) {
                if (AppState.Companion.instance == null) {
                    AppState.Companion.instance = AppState()
                }
            }
        }

        return AppState.Companion.instance!!
    }
}
