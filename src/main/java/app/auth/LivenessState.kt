package app.auth

import app.auth.viewmodel.ScanViewModel

internal class LivenessState(val skipNfcLiveNessLiveData: ScanViewModel)
