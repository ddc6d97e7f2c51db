package app.auth

import app.auth.viewmodel.ScanViewModel

class LivenessState(val skipNfcLiveNessLiveData: ScanViewModel)
