package app.ui.lambdas

import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

/** The submission screen whose view model starts the verification once the location is known. */
class ScanModelHolder(val screen: SkipNfcLiveNessActivity)
