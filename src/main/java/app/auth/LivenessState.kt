/*
 * Holds a single read-only reference to the given live-data object.
 */
package app.auth

import app.auth.viewmodel.SkipNfcLiveNessLiveData

class LivenessState(val skipNfcLiveNessLiveData: SkipNfcLiveNessLiveData)
