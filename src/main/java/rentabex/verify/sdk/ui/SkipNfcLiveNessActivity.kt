/*
 * Starts LiveNessActivity for a result. On RESULT_OK it moves the selfie stored in DocumentRecord
 * into the view model's LiveData and turns liveness on; any other result closes this screen. It
 * also watches the API service's upload flag and, once that flag is true, starts observing the
 * scan view model's result, whose submission response goes to VerificationResultHandler and
 * SkipNfcErrorObserver.
 */
package rentabex.verify.sdk.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import app.auth.viewmodel.ScanDocumentViewModel
import app.auth.viewmodel.SkipNfcLiveNessViewModel
import app.network.ApiService
import app.nfc.data.DocumentRecord
import app.nfc.databinding.ActivitySkipNfcLiveNessBinding
import app.ui.lambdas.BaseVerifyActivity
import app.ui.lambdas.FunctionObserverAdapter
import app.ui.lambdas.PermissionResultHandler
import app.ui.lambdas.SettingsViewModelResolver
import app.ui.lambdas.SkipNfcBackCallback
import app.ui.lambdas.SkipNfcBitmapUpdater
import app.ui.lambdas.SkipNfcErrorObserver
import app.ui.lambdas.VerificationResultHandler
import org.koin.android.ext.android.inject
import rentabex.verify.sdk.model.ScanDocumentResult
import rentabex.verify.sdkNew.R

/** SkipNfcLiveNessActivity - runs the liveness check, then locates, collects metadata and submits the verification. */
class SkipNfcLiveNessActivity : BaseVerifyActivity() {

    lateinit var binding: ActivitySkipNfcLiveNessBinding
    /**
     * An explicit Lazy, resolved through SettingsViewModelResolver on the first value access and
     * cast to the expected type.
     */
    val viewModelLazy: Lazy<SkipNfcLiveNessViewModel> = lazy { SettingsViewModelResolver(this).invoke() as SkipNfcLiveNessViewModel }
    private val scanDocumentViewModel: ScanDocumentViewModel by inject()
    private val apiService: ApiService by inject()

    /**
     * Registered as a field, so it is in place before the activity starts, as
     * registerForActivityResult requires.
     */
    private val livenessLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode != RESULT_OK) {
                finish()
            } else {
                val viewModel = viewModelLazy.value
                // With no selfie bytes in the record, the image LiveData is left as it is.
                DocumentRecord.getInstance().selfieImage?.let {
                    viewModel.skipNfcLiveNessLiveData.capturedImage.value = BitmapFactory.decodeByteArray(it, 0, it.size)
                }
                viewModel.setLivenessEnabled(true)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySkipNfcLiveNessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loaderView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate))
        binding.loadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate))

        val liveData = viewModelLazy.value.skipNfcLiveNessLiveData
        // The document number comes from an intent extra whose key is a string resource; without
        // the extra the LiveData keeps its value.
        intent.getStringExtra(getString(R.string.doc_key))?.let { liveData.documentNumber.value = it }
        @Suppress("UNCHECKED_CAST")
        (liveData.capturedImage as LiveData<android.graphics.Bitmap?>).observe(this, FunctionObserverAdapter(SkipNfcBitmapUpdater(this)))

        // the liveness image is the last upload: once it is answered, locate and submit
        apiService.uploadFinished.value = false
        // The flag is reset to false first, so the observer starts from false and acts on true
        // only when an upload finishes afterwards; distinctUntilChanged drops repeated equal
        // values.
        apiService.uploadFinished.distinctUntilChanged().observe(this, FunctionObserverAdapter { finished: Boolean ->
            if (finished) scanDocumentViewModel.resultData.observe(this, FunctionObserverAdapter(::onSubmitted))
            // Runs for every distinct value, false as well as true.
            PermissionResultHandler(this).invoke(finished)
        })
        onBackPressedDispatcher.addCallback(this, onBackPressed = SkipNfcBackCallback(this))

        // Only on first creation: after recreation the pending result still reaches
        // livenessLauncher, so no second liveness screen opens.
        if (savedInstanceState == null) {
            livenessLauncher.launch(Intent(this, LiveNessActivity::class.java))
        }
    }

    private fun onSubmitted(result: ScanDocumentResult?) {
        // Other result types are ignored; the error observer is given the negated flag.
        if (result is ScanDocumentResult.ScanDocumentResponse) {
            VerificationResultHandler(this).invoke(result.result)
            SkipNfcErrorObserver(this).invoke(!result.result)
        }
    }
}
