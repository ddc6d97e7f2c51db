/*
 * Runs the NFC chip-reading step of a document check. It shows the captured front image and sets
 * up NFC foreground dispatch, so tags arriving while it is in front come back through onNewIntent.
 * Each tag goes to the view model, either as a passport scan or as a BAC session keyed by document
 * number, birth date and expiry date. Screen state flows from the view model's LiveData through
 * observer adapters registered in onCreate, and other state shared between callbacks lives in
 * fields: the adapter and pending intent, both dialog references, a visibility flag gating every
 * dialog, and a failure counter. onStop and onDestroy cancel the view model's scope, and onPause
 * does so only when finishing.
 */
package rentabex.verify.sdk.ui

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.lambdas.BackPressCallback
import app.ui.lambdas.DialogDismissAnimatorListener
import app.ui.lambdas.FileKeyResultHandler
import app.ui.lambdas.FunctionObserverAdapter
import app.ui.lambdas.BaseVerifyActivity
import app.ui.lambdas.NfcResultObserver
import app.ui.lambdas.NfcProgressObserver
import app.ui.lambdas.NfcLayoutVisibilityObserver
import app.ui.lambdas.NfcErrorObserver
import app.ui.lambdas.NfcToggleObserver
import com.airbnb.lottie.LottieDrawable
import app.nfc.data.DocumentRecord
import app.nfc.data.SessionHolder
import databinding.DialogSuccessBinding
import app.nfc.databinding.EmailPhoneDialogBinding
import app.nfc.databinding.LoadingDialogBinding
import app.nfc.databinding.ScanErrorBinding
import app.nfc.databinding.ScanLayoutBinding
import app.camera.live.InternetConnectionManager
import app.camera.live.NfcScreenController
import app.camera.live.ScreenHelper
import rentabex.verify.sdk.model.TagProvider
import rentabex.verify.sdkNew.R
import org.jmrtd.BACKey
import org.koin.android.ext.android.inject
import app.auth.viewmodel.NfcViewModel
import app.auth.viewmodel.ScanDocumentViewModel

/**
 * storage and logger are used unqualified throughout without being declared in this class.
 */
class NfcActivity : BaseVerifyActivity() {
    /**
     * Set once in onCreate and force-unwrapped from then on, so any method using binding!! must
     * run after onCreate.
     */
    var binding: ScanLayoutBinding? = null

    /**
     * Injected lazily by Koin; this activity both reads and writes the LiveData holders under
     * nfcLiveData, so they act as shared state with the controller and observers.
     */
    val viewModel: NfcViewModel by inject()

    /**
     * Every dialog size, margin and text size below is converted through this helper and applied
     * as raw pixels.
     */
    private val dimens: ScreenHelper by inject()

    /**
     * Its resultData is observed for the life of the process and it is also handed to
     * NfcScreenController.
     */
    private val networkRepository: ScanDocumentViewModel by inject()

    /**
     * Stays null unless onCreate sees capture done; it is read again when the NFC settings screen
     * returns.
     */
    private var nfcAdapter: NfcAdapter? = null

    /**
     * Built only when the adapter exists and is enabled; onResume enables dispatch only when both
     * this and nfcAdapter are non-null.
     */
    private var pendingIntent: PendingIntent? = null

    /**
     * Assigned in onCreate before initViews; displayResult calls submitNfcData on it, so it must
     * not run before onCreate.
     */
    lateinit var nfcLayoutAndTextSize: NfcScreenController

    // dialogs
    var failureDialog: Dialog? = null

    /**
     * Incremented each time a failure dialog is built and compared against scanProgress to decide
     * when to give up on NFC.
     */
    private var failureCount = 0

    /**
     * Replaced by a new dialog on each readPassport call while visible, and dismissed from several
     * paths, so it may point at a dialog that is already closed.
     */
    var progressDialog: Dialog? = null

    /**
     * True from onCreate and onResume, false after onStop, onDestroy or a finishing onPause;
     * progress, success and failure dialogs are only built while it is true.
     */
    private var isVisible = false

    // percentage
    private var progressBar: ProgressBar? = null

    /**
     * Cached together with progressBar from the most recent progress dialog; updateMrtdProgress
     * writes only once both are set.
     */
    private var percentageText: TextView? = null

    /**
     * The order matters: binding, docType and the controller must exist before initViews and the
     * NFC setup, and observers are attached last so they see the values written here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScanLayoutBinding.inflate(layoutInflater)

        setContentView(binding!!.root)

        isVisible = true;

        // The extra's key is a string resource, so the sender must use the same resource string.
        val docType = intent.getStringExtra(getString(R.string.doc_key))

        // docType is only overwritten when the extra is present and non-null; later code
        // force-unwraps docType.value, so it must hold a value by the time a dialog or scan runs.
        if (intent.hasExtra(getString(R.string.doc_key)) && docType != null) {
            viewModel.nfcLiveData.docType.value = docType
        }

        // The controller receives the binding, this activity and both view models, so it can
        // change the same views and LiveData this class uses.
        nfcLayoutAndTextSize = NfcScreenController(
            dimens, binding!!, this, storage, viewModel, networkRepository
        )

        nfcLayoutAndTextSize.setupViews()

        initViews()

        logger.log("handleInternetConnection: ")
        // check for NFC state and validation status

        viewModel.nfcLiveData.isCaptureDone.value = isReady;

        // Comparing with true treats a null isCaptureDone as false, skipping all NFC setup.
        if (true == viewModel.nfcLiveData.isCaptureDone.value) {
            // readPassport returns at once unless this flag is true, so tags arriving when capture
            // is not done are ignored.
            viewModel.nfcLiveData.isNfcDone.value = true

            nfcAdapter = NfcAdapter.getDefaultAdapter(this)

            // Only the enabled case builds a pending intent; the other branches show a prompt on
            // the result layout instead.
            if (nfcAdapter != null && nfcAdapter!!.isEnabled) {
                // On Android 6 and above the flag marks the intent mutable, which NFC foreground
                // dispatch needs so the system can attach the tag extras.
                pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // SINGLE_TOP makes a dispatched tag reach this running instance through
                    // onNewIntent instead of starting a new activity.
                    val nfcIntent =
                        Intent(this, NfcActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    PendingIntent.getActivity(
                        this, 0, nfcIntent, PendingIntent.FLAG_MUTABLE
                    )
                } else {
                    // Android 5.1 and below: No mutability support
                    PendingIntent.getActivity(
                        this,
                        0,
                        Intent(this, NfcActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        0
                    )
                }
            } else if (nfcAdapter != null) {
                // An adapter that exists but is off gets the prompt whose button opens NFC
                // settings.
                if (!nfcAdapter!!.isEnabled) {
                    showNfcDisabled()
                } else {
                    showNfcUnsupported()
                }
            } else {
                // No adapter at all: the device cannot read NFC, so the unsupported message is
                // shown.
                showNfcUnsupported()
            }

            // Any dialog left from an earlier state is closed before the scan starts.
            failureDialog?.dismiss()
            progressDialog?.dismiss()

            // Called whenever capture is done, whether or not NFC is usable.
            viewModel.startNfcScan()
        }

        // observers
        viewModel.nfcLiveData.isBusy.observe(
            this,
            FunctionObserverAdapter(NfcLayoutVisibilityObserver(this))
        )

        // Like the isBusy observer above, each of these wraps a function object holding this
        // activity and is bound to its lifecycle, so it stops receiving values once the activity
        // is destroyed.
        viewModel.nfcLiveData.isCaptureDone.observe(
            this,
            FunctionObserverAdapter(NfcToggleObserver(this))
        )

        viewModel.nfcLiveData.progressValue.observe(
            this,
            FunctionObserverAdapter(NfcProgressObserver(this))
        )

        viewModel.nfcLiveData.errorMessage.observe(
            this,
            FunctionObserverAdapter(NfcErrorObserver(this))
        )

        viewModel.nfcLiveData.isNfcReading.observe(
            this,
            FunctionObserverAdapter(NfcResultObserver(this))
        )

        // observeForever is not tied to this activity's lifecycle, unlike the observers above.
        networkRepository.resultData.observeForever(FunctionObserverAdapter(FileKeyResultHandler))

        // Registered with this activity as lifecycle owner, so BackPressCallback gets system back
        // presses only while the activity is started.
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressCallback(this))
    }

    private fun initViews() {
        // Sending the header arrow through the dispatcher makes it behave exactly like the system
        // back button.
        binding!!.headerBinding.backImage.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // A null frontImage makes the !! throw, and an undecodable array makes decodeByteArray
        // return null so scaling fails; both are caught and printed, and the image view stays
        // empty.
        try {
            val matrix = Matrix()
            // Rotates 90 degrees clockwise; createBitmap with this matrix places the result inside
            // the new bitmap's bounds.
            matrix.postRotate(90f)

            var bitmap = BitmapFactory.decodeByteArray(
                DocumentRecord.instance.frontImage,
                0,
                DocumentRecord.instance.frontImage!!.size
            )

            // Scales to a fixed square whatever the source ratio, so a 4000x3000 capture becomes
            // 2048x2048 and is stretched; the rotation keeps that size.
            bitmap = Bitmap.createScaledBitmap(bitmap, 2048, 2048, true)

            val rotatedBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            // Looked up by id rather than through binding, so the id must exist in the inflated
            // layout.
            val imageView =
                findViewById<ImageView>(R.id.imageview)

            imageView.setImageBitmap(rotatedBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Tapping the subtitle does the same as reaching the failure limit in showFailureDialog:
        // mark the session expired, close dialogs and hand over to the liveness screen.
        binding!!.subtitleText.setOnClickListener {
            SessionHolder.instance.expired = true

            // Dismiss any open dialogs
            failureDialog?.dismiss()
            progressDialog?.dismiss()

            // Open the liveness screen
            viewModel.openLivenessScreen()
        }
    }

    /**
     * Reached only from showError's runOnUiThread block, so the dialog is built on the main
     * thread.
     */
    private fun logAndShowError(message: String?) {
        Log.d("TAG", "showError: " + message)
        showFailureDialog(message)
    }


    // Stop foreground dispatch when activity gets paused
    override fun onPause() {
        // Foreground dispatch is only allowed while the activity is resumed, so it is turned off
        // here and back on in onResume.
        super.onPause()

        nfcAdapter?.disableForegroundDispatch(this)

        // Only a finishing pause cancels the scan; an ordinary pause leaves it running until
        // onStop.
        if (isFinishing) {
            isVisible = false

            viewModel.cancelScope()

            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    // Start foreground dispatch when activity gets continued
    override fun onResume() {
        // Marks the screen visible again so dialogs can be shown after returning from another
        // screen.
        super.onResume()
        isVisible = true

        // enableForegroundDispatch throws if the activity is not resumed; the exception is caught
        // and only printed.
        try {
            if (nfcAdapter != null && pendingIntent != null) {
                // Null filters and tech lists route every discovered tag to this activity.
                nfcAdapter!!.enableForegroundDispatch(this, pendingIntent, null, null)
            }
        } catch (e: java.lang.Exception) {
            println("onResume error")
        }
    }

    /**
     * Reached when the pending intent built in onCreate or settingsLauncher delivers a discovered
     * tag.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        logger.log("onNewIntent: ")

        // The previous tag is closed before the new one is stored, so TagProvider never keeps two
        // open connections.
        TagProvider.closeTag()

        // Android 13 added the typed getter; older versions need the untyped one.
        val tag: Tag? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and above: Use new method with Class parameter
            intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
        } else {
            // Below Android 13: Use deprecated method
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        }

        // IsoDep.get returns null for a tag without ISO-DEP support, and that result is passed to
        // TagProvider as is.
        if (tag != null) {
            TagProvider.setTag(IsoDep.get(tag))
        }

        println("Got new intent!")
        // Both dialogs are closed so readPassport can build a fresh progress dialog.
        failureDialog?.dismiss()
        progressDialog?.dismiss()

        // Called even when tag is null; the non-passport path only proceeds if TagProvider already
        // holds a tag.
        readPassport(tag)
    }

    /**
     * Does nothing unless onCreate set isNfcDone. While visible it builds the progress dialog,
     * then restarts the passport scan for e-passports or opens a BAC session for other documents.
     * The tag parameter itself is not read; the tag comes from TagProvider.
     */
    fun readPassport(tag: Tag?) {
        if (true == viewModel.nfcLiveData.isNfcDone.value) {
            if (isVisible) {
                progressDialog = Dialog(this)
                progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

                val progressDialogBinding =
                    LoadingDialogBinding.inflate(progressDialog!!.layoutInflater)

                progressDialog!!.setContentView(progressDialogBinding.root)

                // Rotate the ProgressBar 180 degrees if the language is Arabic
                val selectedLanguage = storage.getPreferredLocale()
                // For Arabic the bar is rotated 180 degrees so it fills from right to left.
                if (selectedLanguage.equals("ar", ignoreCase = true)) {
                    progressDialogBinding.progressBar.rotation = 180f
                }

                // cache references
                progressBar = progressDialogBinding.progressBar
                percentageText = progressDialogBinding.txtDialogPercentage

                // Set padding for the root container
                val padding = dimens.dpToPxThird(16)

                progressDialogBinding.rootContainer.setPadding(
                    padding, padding, padding, padding
                )

                // Set layout parameters for the ProgressBar
                val progressLayoutParams = progressDialogBinding.progressBar.layoutParams

                // Set width and height for the ProgressBar
                progressLayoutParams.width = dimens.dpToPxFifth(200) // width of progressbar
                progressLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                progressDialogBinding.progressBar.layoutParams = progressLayoutParams

                // Set margins for the ProgressBar
                val progressMarginParams =
                    progressDialogBinding.progressBar.layoutParams as LinearLayout.LayoutParams
                // The cast assumes the bar sits in a LinearLayout; any other parent would throw
                // ClassCastException.
                progressMarginParams.setMargins(0, dimens.dpToPxThird(8), 0, 0)

                // Apply the margin parameters to the ProgressBar
                progressDialogBinding.progressBar.layoutParams = progressMarginParams

                // percentage text scale
                progressDialogBinding.txtDialogPercentage.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat()
                )

                // Set text sizes
                progressDialogBinding.txtScanning.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(20).toFloat()
                )

                progressDialogBinding.txtDialogDesc.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat()
                )

                // Set margins for txtScanning
                val txtScanningMarginParams =
                    progressDialogBinding.txtScanning.layoutParams as LinearLayout.LayoutParams
                txtScanningMarginParams.setMargins(0, dimens.dpToPxThird(24), 0, 0)

                // Apply the margin parameters to the txtScanning
                progressDialogBinding.txtScanning.layoutParams = txtScanningMarginParams

                // Set margins for txtDialogDesc
                val txtDialogDescMarginParams =
                    progressDialogBinding.txtDialogDesc.layoutParams as LinearLayout.LayoutParams
                txtDialogDescMarginParams.setMargins(
                    0, dimens.dpToPxThird(16), 0, dimens.dpToPxThird(28)
                )

                // Apply the margin parameters to the txtDialogDesc
                progressDialogBinding.txtDialogDesc.layoutParams = txtDialogDescMarginParams

                // Throws if docType was never set; the same value chooses between passport and
                // other-document wording.
                val txtData: String =
                    viewModel.nfcLiveData.docType.value!!

                // The document type is matched case-insensitively against the e_passport string
                // resource, here and in the scan branch below.
                if (txtData.equals(getString(R.string.e_passport), ignoreCase = true)) {
                    progressDialogBinding.txtDialogDesc.text =
                        getString(R.string.dialog_dontmove_pass)
                } else {
                    progressDialogBinding.txtDialogDesc.text =
                        getString(R.string.dialog_dontmove)
                }

                // show() comes first and the window size, background, animation and gravity are
                // set afterwards; setCancelable(false) stops back presses and outside taps from
                // closing it.
                progressDialog!!.show()

                progressDialog!!.setCancelable(false)

                // Set the background to transparent and place the dialog at the bottom
                progressDialog!!.window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Apply animation
                progressDialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation

                // With a transparent background, full width and bottom gravity, the dialog sits at
                // the bottom of the screen like a sheet.
                progressDialog!!.window!!.setGravity(Gravity.BOTTOM)
            }

            // E-passports restart the view model's own scan; every other type goes through the BAC
            // branch.
            if (viewModel.nfcLiveData.docType.value!!.equals(
                    getString(R.string.e_passport), ignoreCase = true
                )
            ) {
                viewModel.startNfcScan()
            } else {

                logger.log("readPassport: ")

                // All three MRZ values must be non-empty; a null LiveData value throws at the !!
                // before the check is made.
                if (viewModel.nfcLiveData.documentNumber.value!!.isNotEmpty() && viewModel.nfcLiveData.dateOfBirth.value!!.isNotEmpty() && viewModel.nfcLiveData.dateOfExpiry.value!!.isNotEmpty()) {
                    logger.log("readPassport: tag found")

                    if (TagProvider.getTag() != null) {
                        // JMRTD's BACKey derives the chip access key from the document number,
                        // birth date and expiry date, with dates as six-digit yyMMdd strings.
                        val mrzKey: BACKey =
                            BACKey(
                                viewModel.nfcLiveData.documentNumber.value,
                                viewModel.nfcLiveData.dateOfBirth.value,
                                viewModel.nfcLiveData.dateOfExpiry.value
                            )

                        logger.log("readPassport: $mrzKey")

                        // Any earlier scan job is cancelled first so only one session talks to the
                        // chip.
                        viewModel.cancelScope()

                        viewModel.startBacSession(TagProvider.getTag()!!, mrzKey)
                    }
                }
            }
        }
    }

    /*used to display error dialog*/
    fun showError(message: String?) {
        // Null messages are only logged; others are posted to the main thread, so callers may use
        // any thread.
        Log.d("NfcActivity", "showError: $message")
        if (message != null) {
            runOnUiThread { logAndShowError(message) }
        }
    }

    /*used to display results*/
    fun displayResult(success: Boolean) {
        // A false result only logs; nothing else happens.
        Log.d("NfcActivity", "displayResult: $success")

        if (success) {

            // The read data is submitted before any dialog changes.
            nfcLayoutAndTextSize.submitNfcData()

            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }

            // Progress is pushed to 96 and then 100 through the same path a running scan uses, so
            // the bar ends full.
            updateMrtdProgress(96)
            updateMrtdProgress(100)

            // Recolours the bar with the completion colour; this is a no-op if no progress dialog
            // was ever built.
            progressBar?.progressTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.progress_complete))

            // The success dialog is only built while visible, but submitNfcData above has already
            // run either way.
            if (isVisible) {
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                val dialogBinding = DialogSuccessBinding.inflate(dialog.layoutInflater)

                dialog.setContentView(dialogBinding.root)

                val padding = dimens.dpToPxThird(16) // in pixels (16dp)

                // Set padding
                dialogBinding.contentLayout.setPadding(padding, padding, padding, padding)

                // Set layout parameters for the Lottie Animation View
                val lottieParams = dialogBinding.imgScanComplete.layoutParams
                // Width and height go through different dimens conversions, so they may differ
                // even though both start from 56.
                lottieParams.width = dimens.dpToPxFifth(56)
                lottieParams.height = dimens.dpToPxSecond(56)
                dialogBinding.imgScanComplete.layoutParams = lottieParams

                // Set margins for the Lottie Animation View
                val lottieMarginParams =
                    dialogBinding.imgScanComplete.layoutParams as LinearLayout.LayoutParams
                lottieMarginParams.setMargins(0, dimens.dpToPxThird(8), 0, 0)
                dialogBinding.imgScanComplete.layoutParams = lottieMarginParams


                // Set text size for the TextView
                dialogBinding.txtScanCompleted.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(24).toFloat()
                )

                // Set margins for the TextView
                val textMarginParams =
                    dialogBinding.txtScanCompleted.layoutParams as LinearLayout.LayoutParams
                textMarginParams.setMargins(
                    0,
                    dimens.dpToPxThird(16), // 16dp top margin
                    0,
                    dimens.dpToPxThird(28)  // 28dp bottom margin
                )
                dialogBinding.txtScanCompleted.layoutParams = textMarginParams

                dialogBinding.imgScanComplete.playAnimation()
                dialogBinding.imgScanComplete.setAnimation(R.raw.scan_completed)

                // The dialog and this activity are handed to DialogDismissAnimatorListener, which
                // receives the animation's events.
                dialogBinding.imgScanComplete.addAnimatorListener(
                    DialogDismissAnimatorListener(
                        dialog,
                        this
                    )
                )

                // As with the progress dialog, window changes come after show() and the dialog
                // cannot be cancelled by back or outside taps.
                dialog.show()

                dialog.setCancelable(false)

                // Set the background and layout
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Apply animation
                dialog.window!!.attributes.windowAnimations =
                    R.style.DialogAnimation

                // Set the dialog position to the bottom
                dialog.window!!.setGravity(Gravity.BOTTOM)
            }
        }
    }

    /*used to show failure dialog*/
    private fun showFailureDialog(errorMessage: String?) {
        // When not visible, nothing happens: failureCount is not incremented and no dialog is
        // built.
        if (isVisible) {
            // Only one failure dialog is kept; an earlier one is closed first.
            failureDialog?.dismiss()

            // The limit check runs only while isBusy is true; otherwise failures are counted but
            // never give up on NFC.
            if (true == viewModel.nfcLiveData.isBusy.value) {

                // The count is checked before it is incremented: with scanProgress 3, failures see
                // counts 0, 1, 2 and 3, so the fourth one opens the liveness screen. A
                // scanProgress of 0 turns the limit off, and a null one throws.
                if (failureCount >= viewModel.nfcLiveData.scanProgress.value!! && viewModel.nfcLiveData.scanProgress.value != 0) {
                    SessionHolder.instance.expired = true

                    // Dismiss any open dialogs
                    failureDialog?.dismiss()
                    progressDialog?.dismiss()

                    // Open the liveness screen
                    viewModel.openLivenessScreen()
                }
            }

            // Incremented even after the liveness handover, and a failure dialog is still built
            // below.
            failureCount++

            failureDialog = Dialog(this)
            failureDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

            // Inflated with no parent and then bound, so the root's own layout params come from
            // the dialog's setContentView.
            val failureBinding =
                ScanErrorBinding.bind(
                    failureDialog!!.layoutInflater.inflate(
                        R.layout.dialog_failure_nfc,
                        null,
                        false
                    )
                )

            failureDialog!!.setContentView(failureBinding.rootLayout)

            // Set padding
            val padding = dimens.dpToPxThird(16)

            failureBinding.contentLayout.setPadding(padding, padding, padding, padding)

            // Each apply block edits the view's existing params in place and assigns them back,
            // which makes the view request a new layout.
            failureBinding.scanFailureImage.layoutParams = failureBinding.scanFailureImage.layoutParams.apply {
                width = dimens.dpToPxFifth(56) // failureBinding.scanFailureImage
                height = dimens.dpToPxSecond(56)
            }

            failureBinding.infoImage1.layoutParams = failureBinding.infoImage1.layoutParams.apply {
                width = dimens.dpToPxFifth(20) // failureBinding.infoImage1
                height = dimens.dpToPxSecond(20)
            }

            failureBinding.nfcFailedAnimation.layoutParams = failureBinding.nfcFailedAnimation.layoutParams.apply {
                width = dimens.dpToPxFifth(145) // failureBinding.nfcFailedAnimation
                height = dimens.dpToPxSecond(145)
            }

            // The size set just above is kept; this block only adds margins to the same params
            // object.
            failureBinding.nfcFailedAnimation.layoutParams =
                (failureBinding.nfcFailedAnimation.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        0, dimens.dpToPxThird(24), 0, dimens.dpToPxThird(18) // failureBinding.nfcFailedAnimation
                    )
                }

            failureBinding.infoImage2.layoutParams = failureBinding.infoImage2.layoutParams.apply {
                width = dimens.dpToPxFifth(20) // failureBinding.infoImage2
                height = dimens.dpToPxSecond(20)
            }

            failureBinding.scanFailureImage.layoutParams =
                (failureBinding.scanFailureImage.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        0, dimens.dpToPxThird(8), 0, 0 // failureBinding.scanFailureImage
                    )
                }

            failureBinding.scanCompletedText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dimens.dpToPxFourth(20).toFloat()
            )

            failureBinding.scanCompletedText.layoutParams =
                (failureBinding.scanCompletedText.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        0, dimens.dpToPxThird(24), 0, 0
                    )
                }

            // Set the text size dynamically
            failureBinding.descriptionText1.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat() // descriptionText
            )

            failureBinding.descriptionText1.layoutParams =
                (failureBinding.descriptionText1.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(dimens.dpToPxThird(6), dimens.dpToPxThird(16), 0, 0) // descriptionText
                }

            failureBinding.descriptionText2.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dimens.dpToPxFourth(16).toFloat()
            )

            failureBinding.nfcFailedAnimation.playAnimation()
            // The failure animation loops until the dialog is dismissed.
            failureBinding.nfcFailedAnimation.repeatCount = LottieDrawable.INFINITE
            failureBinding.nfcFailedAnimation.setAnimation(R.raw.nfc_read_failed);

            // equals on a nullable String returns false for null, so a null message falls through
            // to the document-type wording; only "card", in any case, hides the title and
            // animation and shows the wrong-MRZ text.
            if (errorMessage.equals("card", ignoreCase = true)) {
                failureBinding.scanCompletedText.visibility = View.GONE
                failureBinding.nfcFailedAnimation.visibility = View.GONE
                failureBinding.descriptionText1.text =
                    resources.getString(R.string.mrz_wrong)
            } else if (viewModel.nfcLiveData.docType.value!!.equals(
                    getString(
                        R.string.e_passport
                    ), ignoreCase = true
                )
            ) {
                failureBinding.descriptionText1.text =
                    resources.getString(
                        R.string.passport_scan_not_complete_desc
                    );
            } else {
                failureBinding.descriptionText1.text =
                    resources.getString(R.string.scan_not_complete_desc2);
            }

            failureBinding.descriptionText2.layoutParams =
                (failureBinding.descriptionText2.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        dimens.dpToPxThird(6), dimens.dpToPxThird(16), 0, 0
                    )
                }

            failureBinding.infoImage1.layoutParams =
                (failureBinding.infoImage1.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        0, dimens.dpToPxThird(16), 0, 0 // failureBinding.infoImage1
                    )
                }

            failureBinding.infoImage2.layoutParams =
                (failureBinding.infoImage2.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        0, dimens.dpToPxThird(16), 0, 0 // failureBinding.infoImage2
                    )
                }

            failureBinding.retryCard.layoutParams =
                (failureBinding.retryCard.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(
                        0,
                        dimens.dpToPxThird(16),
                        0,
                        dimens.dpToPxThird(12) // failureBinding.retryCard
                    )
                }

            // Scale the padding for the retry text
            val retryTextPaddingVertical = dimens.dpToPxThird(12)

            // Set the retry text padding in pixels
            failureBinding.retryText.setPadding(
                0,
                retryTextPaddingVertical,
                0,
                retryTextPaddingVertical
            )

            // Scale the card's radius in pixels
            val cardRadius = dimens.dpToPx(8) // 8dp radius scaled

            failureBinding.retryCard.radius = cardRadius.toFloat() // retryCard

            // Set the retry text size in pixels
            failureBinding.retryText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dimens.dpToPxFourth(16).toFloat()
            )

            // Listener for retry button to dismiss dialogs and cancel the running scan
            failureBinding.retryCard.setOnClickListener {
                // Dismiss dialogs first,
                failureDialog?.dismiss()
                progressDialog?.dismiss()

                viewModel.cancelScope()
            }

            // Built while visible, shown, then sized and placed at the bottom the same way as the
            // other dialogs.
            failureDialog!!.show()

            failureDialog!!.setCancelable(false)

            // Set the background to transparent and place the dialog at the bottom
            failureDialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            failureDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Apply animation
            failureDialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation

            failureDialog!!.window!!.setGravity(
                Gravity.BOTTOM
            )

            // The progress dialog is closed after the failure dialog is up, so the failure dialog
            // takes its place.
            progressDialog?.dismiss()
        }
    }

    /**
     * A value of 0 is ignored. Otherwise both views are updated on the main thread, e.g. 42 sets
     * the bar to 42 and the text to "42%"; before any progress dialog exists the update is
     * skipped.
     */
    fun updateMrtdProgress(progress: Int) {
        Log.d("NfcActivity", "setMRTDProgressBarPercentage: $progress")

        if (progress != 0) {
            runOnUiThread {
                if (progressBar != null && percentageText != null) {
                    progressBar?.progress = progress
                    percentageText?.text = "$progress%"
                }
            }
        }
    }

    /**
     * Uses the result layout: shows the error section with the unsupported text, and its button
     * just hides the panel without retrying.
     */
    private fun showNfcUnsupported() {
        binding?.let { that ->
            that.resultBinding.contentLayout.visibility = View.VISIBLE
            that.resultBinding.errorLayout.visibility = View.VISIBLE
            that.resultBinding.descriptionText1.text =
                getString(R.string.nfc_not_supported_desc)

            that.resultBinding.retryText.text =
                getString(R.string.nfc_not_enabled_btn_ok)

            that.resultBinding.retryCard.setOnClickListener {
                // hide
                that.resultBinding.contentLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the same panel with the layout's own texts; the button leads to the system NFC
     * settings.
     */
    private fun showNfcDisabled() {
        binding?.let { that ->
            that.resultBinding.contentLayout.visibility = View.VISIBLE

            that.resultBinding.retryCard.setOnClickListener {
                openNfcSettings(that)
            }
        }
    }

    /**
     * registerForActivityResult must be called before the activity starts, which a property
     * initializer satisfies. On return the adapter is checked again with the same branches as
     * onCreate, but isNfcDone is not set and startNfcScan is not called. Results arrive before
     * onResume, so a pending intent built here is used by the onResume that follows.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            // The NFC settings screen answers RESULT_CANCELED: the adapter's state is checked instead
            run {
                nfcAdapter = NfcAdapter.getDefaultAdapter(this)

                // Check if NFC adapter is available and enabled
                if (nfcAdapter != null && nfcAdapter!!.isEnabled) {
                    // Set up PendingIntent for NFC reading
                    pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val nfcIntent =
                            Intent(
                                this,
                                NfcActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        PendingIntent.getActivity(
                            this, 0, nfcIntent, PendingIntent.FLAG_MUTABLE
                        )
                    } else {
                        PendingIntent.getActivity(
                            this,
                            0,
                            Intent(
                                this,
                                NfcActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            0
                        )
                    }
                } else if (nfcAdapter != null) {
                    if (!nfcAdapter!!.isEnabled) {
                        // NFC is disabled
                        showNfcDisabled()
                    } else {
                        // NFC is not supported
                        showNfcUnsupported()
                    }
                } else {
                    // NFC adapter not available
                    showNfcUnsupported()
                }
            }
        }

    /**
     * The prompt is hidden right after launching; if NFC is still off on return, settingsLauncher
     * shows it again.
     */
    private fun openNfcSettings(binding: ScanLayoutBinding) {
        val intent = Intent(Settings.ACTION_NFC_SETTINGS)

        settingsLauncher.launch(intent)

        binding.let { that ->
            that.resultBinding.contentLayout.visibility = View.GONE
        }
    }

    /**
     * Unregisters from InternetConnectionManager, releases the repository's disposables and
     * cancels the view model's scope.
     */
    override fun onDestroy() {
        super.onDestroy()

        InternetConnectionManager.instance.unregisterConnectivityManager(this)
        viewModel.nfcRepository.releaseDisposables()
        isVisible = false
        viewModel.cancelScope()
    }

    /**
     * Every stop cancels the scan, so leaving the screen mid-read aborts it; a new tag is needed
     * to start again.
     */
    override fun onStop() {
        super.onStop()
        isVisible = false
        viewModel.cancelScope()
    }

    /**
     * Builds a bottom-style confirmation: yes closes the dialog and finishes this activity, no
     * only closes the dialog, and neither back nor outside taps can close it.
     */
    fun showBackConfirmDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = EmailPhoneDialogBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(binding.root)

        val marginInPixels = dimens.dpToPxThird(16)

        // Set margins for the header text
        binding.headerText.layoutParams =
            (binding.headerText.layoutParams as LinearLayout.LayoutParams).apply {
                val margin = marginInPixels // Margin in pixels
                setMargins(margin, margin, margin, 0) // Set left, top, right, bottom margins
            }

        // Set width and radius for the confirmation card
        binding.confirmationCard.layoutParams = binding.confirmationCard.layoutParams.apply {
            // Only the width is changed; the card keeps the height from its layout.
            width = dimens.dpToPxFifth(280) // Set width in pixels
        }

        binding.confirmationCard.radius = dimens.dpToPx(14).toFloat()

        // Set text sizes for various elements
        binding.headerText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(18).toFloat()
        ) // Set text size in pixels

        binding.subtitleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(14).toFloat()
        ) // Set text size in pixels

        binding.noButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat()
        ) // Set text size in pixels

        binding.yesButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dimens.dpToPxFourth(16).toFloat()
        ) // Set text size in pixels

        // Set margins for the subtitle text
        binding.subtitleText.layoutParams =
            (binding.subtitleText.layoutParams as LinearLayout.LayoutParams).apply {
                val margin = marginInPixels // 16dp converted to pixels
                setMargins(margin, margin, margin, margin) // Set left, top, right, bottom margins
            }

        // The same 12-unit value is used for the vertical margins of both buttons, so they line
        // up.
        val marginInPixels3 = dimens.dpToPxThird(12)

        // Set margins for the no button
        binding.noButton.layoutParams =
            (binding.noButton.layoutParams as LinearLayout.LayoutParams).apply {
                val margin = marginInPixels3 // 12dp converted to pixels
                setMargins(0, margin, 0, margin) // Set top and bottom margins, left and right as 0dp
            }

        val yesLeftMargin = dimens.dpToPxThird(24) // 24dp converted to pixels
        val yesRightMargin = dimens.dpToPxThird(16) // 16dp converted to pixels

        // Set margins for the yes button
        binding.yesButton.layoutParams =
            (binding.yesButton.layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(
                    yesLeftMargin, marginInPixels3, yesRightMargin, marginInPixels3
                ) // Set individual margins
            }

        // Set typeface for headerText and subtitleText
        binding.headerText.typeface =
            ResourcesCompat.getFont(applicationContext, R.font.pingmedium)

        binding.subtitleText.typeface = ResourcesCompat.getFont(applicationContext, R.font.regular)

        binding.headerText.text =
            getString(R.string.back_dialog_header)

        binding.subtitleText.text = getString(R.string.back_dialog_title)

        // The dialog is dismissed before finish so its window does not outlive the activity.
        binding.yesButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        binding.noButton.setOnClickListener { dialog.dismiss() }

        dialog.show()

        dialog.setCancelable(false)

        // Set the background to transparent
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Apply animation
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    /**
     * Only a false value acts: it shows the no-internet dialog, passing whether this activity is
     * still neither finishing nor destroyed. A true value is only logged.
     */
    fun handleInternetConnectionData(value: Boolean) {
        logger.log("handleInternetConnectionData: $value")

        if (!value) {
            val isNotFinishingOrDestroyed = !isFinishing && !isDestroyed

            InternetConnectionManager.instance.showNoInternetDialog(this, isNotFinishingOrDestroyed)
        }
    }

    companion object {
        var instanceCount = 0
    }
}
