/*
 * Builds the live document-scanning screen: it inflates the layout, binds each required child view
 * by hand into ActivityLayoutBinding, and resizes and pads those views through the injected
 * ScreenHelper. The binding, storage, view model, isReady flag and logger then go to a
 * CameraOverlayManager. That manager also receives the overlay SurfaceView's holder callbacks and
 * a camera selector, and is wrapped in the permission result handler. Each field of the view
 * model's cameraXLiveData is observed by its own observer object built with this activity, and
 * onDestroy resets that shared state. Back presses go to CameraBackPressCallback, while
 * showBackDialog builds a confirmation dialog whose yes button finishes the activity.
 */
package rentabex.verify.sdk.ui

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import app.ui.lambdas.AnalyzerToggleLambda
import app.ui.lambdas.BottomVisibilityObserver
import app.ui.lambdas.CameraBackPressCallback
import app.ui.lambdas.CameraLoadingLambda
import app.ui.lambdas.CameraOverlayToggleObserver
import app.ui.lambdas.CameraOverlayVisibilityLambda
import app.ui.lambdas.CameraSecondaryTextObserver
import app.ui.lambdas.CameraTextObserver
import app.ui.lambdas.CameraTitleTextObserver
import app.ui.lambdas.CameraToggleObserver
import app.ui.lambdas.CameraTransparentVisibilityLambda
import app.ui.lambdas.CameraUnbindLambda
import app.ui.lambdas.CapturePhotoToggleLambda
import app.ui.lambdas.CountdownToggleLambda
import app.ui.lambdas.GlareVisibilityObserver
import app.ui.lambdas.ImageVisibilityObserver
import app.ui.lambdas.BaseVerifyActivity
import app.ui.lambdas.ScanCompleteObserver
import app.ui.lambdas.ScanFailVisibilityObserver
import app.ui.lambdas.ScanVisibilityObserver
import app.camera.live.CameraOverlayManager
import app.camera.live.InternetConnectionManager
import app.camera.live.PermissionHelper
import app.camera.live.PermissionResultHandler
import app.camera.live.MarginAdjustListener
import app.camera.live.ScreenHelper
import app.camera.live.TextScreenBinder
import app.auth.viewmodel.CameraScanViewModel
import app.nfc.databinding.ActivityLayoutBinding
import app.nfc.databinding.CustomLoaderBinding
import app.nfc.databinding.EmailPhoneDialogBinding
import app.nfc.databinding.HeaderBinding
import app.nfc.databinding.StepsBinding
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import rentabex.verify.sdkNew.R
import org.koin.android.ext.android.inject

/** CameraXLiveActivity - main activity for live document scanning. */
class CameraXLiveActivity : BaseVerifyActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onCreate before any other member reads it, so touching it earlier throws
     * UninitializedPropertyAccessException. It is public, so any code holding this activity can
     * reach the screen's views through it.
     */
    lateinit var binding: ActivityLayoutBinding
    /**
     * Koin resolves this lazily on first access. Every size on this screen passes through it, in a
     * fixed pattern: widths use dpToPxFifth, heights dpToPxSecond, margins and padding
     * dpToPxThird, text sizes dpToPxFourth and corner radii dpToPx.
     */
    val scaler: ScreenHelper by inject()
    /**
     * Created near the end of the view setup in onCreate. onItemSelected dereferences it, so a
     * selection callback arriving before onCreate finishes would throw.
     */
    lateinit var cameraOverlayManager: CameraOverlayManager
    /**
     * Resolved lazily by Koin. Its cameraXLiveData holds the state that the observers in onCreate
     * react to and that onDestroy resets.
     */
    private val viewModel: CameraScanViewModel by inject()

    /**
     * JvmField and JvmStatic expose these members as plain statics, so Java callers can reach them
     * without going through Companion.
     */
    companion object {
        // A single mutable value shared by every instance in the process, because it lives in the
        // companion object.
        @JvmField
        var requestCount = 0

        // A configuration change such as a rotation skips the dialog entirely. Otherwise the
        // second argument tells InternetConnectionManager whether the activity is still alive: for
        // an activity that is finishing or already destroyed it is false.
        @JvmStatic
        fun notifyDestroyState(activity: CameraXLiveActivity, isConfigChange: Boolean) {
            if (!isConfigChange) {
                InternetConnectionManager.instance.showNoInternetDialog(activity, !activity.isFinishing && !activity.isDestroyed)
            }
        }
    }

    /**
     * The order of steps matters. The binding must exist before setContentView and before any
     * sizing. The overlay manager is built only after the views are sized. Permissions are
     * requested only once the manager and its selector are ready. isProcessing is seeded before
     * the observers attach, and the back callback is registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // logger, storage and isReady are not declared in this class; they are used throughout
        // onCreate after this call.
        super.onCreate(savedInstanceState)
        // Inflate using LayoutInflater
        val layoutView = layoutInflater.inflate(
            R.layout.activity_camera_xlive_acitivity,
            null,
            false
        )

        // Manual binding code
        binding = ActivityLayoutBinding(

            layoutView as RelativeLayout,
            ViewBindings.findChildViewById<CardView>(layoutView, R.id.btn_rescanning_documents) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(R.id.btn_rescanning_documents)),
            ViewBindings.findChildViewById<CardView>(layoutView, R.id.card_instruction) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.card_instruction)),
            ViewBindings.findChildViewById<FrameLayout>(layoutView, R.id.custom_loader)?.let { customLoaderView ->
                CustomLoaderBinding(
                customLoaderView,
                ViewBindings.findChildViewById<ImageView>(customLoaderView, R.id.img_loader) ?: throw NullPointerException("Missing required view with ID: " + customLoaderView.resources.getResourceName(
                    R.id.img_loader)),
                customLoaderView,
                ViewBindings.findChildViewById<TextView>(customLoaderView, R.id.txt_validating) ?: throw NullPointerException("Missing required view with ID: " + customLoaderView.resources.getResourceName(
                    R.id.txt_validating))
            )
            } ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.custom_loader)),
            run {
                // gifView must be present in the layout but is not kept in the binding
                ViewBindings.findChildViewById<ImageView>(layoutView, R.id.gifView) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                    R.id.gifView))
                // The run block returns its last expression, so only img_backcrd_scan becomes a
                // constructor argument, while gifView is only checked for presence. Binding
                // arguments are positional, so their order must match the ActivityLayoutBinding
                // constructor exactly.
                ViewBindings.findChildViewById<ImageView>(layoutView, R.id.img_backcrd_scan) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                    R.id.img_backcrd_scan))
            },
            ViewBindings.findChildViewById<ImageView>(layoutView, R.id.img_bottom) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.img_bottom)),
            ViewBindings.findChildViewById<ImageView>(layoutView, R.id.img_error1) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.img_error1)),
            ViewBindings.findChildViewById<ImageView>(layoutView, R.id.img_error2) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.img_error2)),
            ViewBindings.findChildViewById<ImageView>(layoutView, R.id.img_error3) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.img_error3)),
            ViewBindings.findChildViewById<LottieAnimationView>(layoutView, R.id.img_scan_complete) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.img_scan_complete)),
            ViewBindings.findChildViewById<ImageView>(layoutView, R.id.img_scan_fail) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.img_scan_fail)),
            ViewBindings.findChildViewById<View>(layoutView, R.id.layout_header)?.let { headerView ->
                HeaderBinding.bind(
                headerView
            )
            } ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.layout_header)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.layout_parent_header) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.layout_parent_header)),
            ViewBindings.findChildViewById<View>(layoutView, R.id.layout_step_main)?.let { stepMainView ->
                StepsBinding.bind(
                stepMainView
            )
            } ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.layout_step_main)),
            ViewBindings.findChildViewById<LottieAnimationView>(layoutView, R.id.lottieAnimationView) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lottieAnimationView)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyout_scan_complete) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyout_scan_complete)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyout_scan_fail) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyout_scan_fail)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyt_bottom) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyt_bottom)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyt_error1) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyt_error1)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyt_error2) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyt_error2)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyt_error3) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyt_error3)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.lyt_scan_instruction) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyt_scan_instruction)),
            ViewBindings.findChildViewById<RelativeLayout>(layoutView, R.id.lyt_transparent) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.lyt_transparent)),
            ViewBindings.findChildViewById<SurfaceView>(layoutView, R.id.overlay) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.overlay)),
            ViewBindings.findChildViewById<PreviewView>(layoutView, R.id.previewView) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.previewView)),
            ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.scan) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.scan)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.statusTxt) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.statusTxt)),
            run {
                // testimg must be present in the layout but is not kept in the binding
                ViewBindings.findChildViewById<ImageView>(layoutView, R.id.testimg) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                    R.id.testimg))
                // As with the earlier run block, testimg is only checked for presence, and
                // testimg1 is the value passed on to the binding.
                ViewBindings.findChildViewById<ImageView>(layoutView, R.id.testimg1) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                    R.id.testimg1))
            },
            ViewBindings.findChildViewById<ImageView>(layoutView, R.id.testimg2) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.testimg2)),
            run {
                // testimg3 must be present in the layout but is not kept in the binding
                ViewBindings.findChildViewById<ImageView>(layoutView, R.id.testimg3) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                    R.id.testimg3))
                // testimg3 is only checked for presence; txt_bottom is the value this block yields
                // to the binding.
                ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_bottom) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                    R.id.txt_bottom))
            },
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_error1) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_error1)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_error2) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_error2)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_error3) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_error3)),

            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_glare) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_glare)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_rescanning_documents) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_rescanning_documents)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_scan_completed) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_scan_completed)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_scan_fail) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_scan_fail)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_scan_instruction) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_scan_instruction)),
            ViewBindings.findChildViewById<TextView>(layoutView, R.id.txt_turn_doc) ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(
                R.id.txt_turn_doc))
        )
        // Attaches the hand-built root. Every later change to layout params edits views already in
        // this hierarchy, before the first layout pass.
        setContentView(binding.root)
        logger.log("View setting..")
        // Runs before the observers are attached. The selected document therefore reaches the view
        // model first, and LiveData hands each new observer the latest value once the activity is
        // started.
        loadSelectedDoc()




        // On API 30 and above, content is drawn behind the system bars and the status bar is
        // hidden, coming back only briefly after a swipe. Older versions use the deprecated layout
        // flags, which extend the layout under the status bar without hiding it.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // The flag API is deprecated on newer SDKs but is the only option on this branch, so
            // the warning is suppressed.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        }
        // Applied on both API paths. On older versions the status bar stays visible, so this lets
        // the camera preview show through beneath it.
        window.statusBarColor = Color.TRANSPARENT
        // Kept only so it can be handed to the MarginAdjustListener registered further down; it
        // carries the binding and the scaler.
        val initHelper = TextScreenBinder(this, binding, scaler)
        //Header Layout
        binding.layoutHeader.backImage.layoutParams = binding.layoutHeader.backImage.layoutParams.apply {
            // 24 dp on both axes, but width and height go through different scaler variants, so
            // the two pixel values can differ.
            width = scaler.dpToPxFifth(24)
            height = scaler.dpToPxSecond(24)
        }
        //Steps Layout
        binding.layoutStepMain.stepsLayout.layoutParams = binding.layoutStepMain.stepsLayout.layoutParams.apply {
            // The steps row fills the parent's width and gets a scaled 26 dp height. Its top
            // margin is added later to this same params object.
            width = FrameLayout.LayoutParams.MATCH_PARENT
            height = scaler.dpToPxSecond(26)
        }
        binding.layoutHeader.helpText.text = getString(R.string.header_doc_scan)
        binding.layoutHeader.helpText.setTextColor(Color.WHITE)
        // The size is given in COMPLEX_UNIT_PX because the scaler already returns pixels. Passing
        // the value as SP would apply density scaling a second time.
        binding.layoutHeader.helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.dpToPxFourth(17).toFloat())
        binding.txtGlare.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.dpToPxFourth(16).toFloat())
        binding.layoutParentHeader.setPadding(scaler.dpToPxThird(16),scaler.dpToPxThird(16),scaler.dpToPxThird(16),scaler.dpToPxThird(16))
        binding.txtGlare.setPadding(scaler.dpToPxThird(4),scaler.dpToPxThird(4),scaler.dpToPxThird(4),scaler.dpToPxThird(4))


        // Builds new params instead of editing the existing ones, so any width, gravity or weight
        // from the XML is dropped. Only MATCH_PARENT width, WRAP_CONTENT height and a 4 dp top
        // margin remain.
        val params2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params2.setMargins(0, scaler.dpToPxThird(4), 0, 0)

// Apply to the view
        binding.layoutHeader.headerLayout.layoutParams = params2

        // Fresh RelativeLayout params again replace the XML rules for lyt_scan_instruction. The
        // block ends up centred in its parent with scaled 40 dp side margins.
        val params3 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            setMargins(
                scaler.dpToPxThird(40),
                0,
                scaler.dpToPxThird(40),
                0
            )
        }

        // Apply to lyt_scan_instruction
        binding.lytScanInstruction.layoutParams = params3


        // Reuses the params object whose width and height were set above and adds only the margin.
        // The cast throws ClassCastException if the steps layout's parent does not supply
        // LinearLayout params.
        val params = binding.layoutStepMain.stepsLayout.layoutParams as LinearLayout.LayoutParams
        // The 24 dp top margin is used for several spacings on this screen, each converted
        // separately through dpToPxThird.
        val topMarginInPx = scaler.dpToPxThird(24) // Convert 24dp to pixels
        params.setMargins(0, topMarginInPx, 0, 0)
        binding.layoutStepMain.stepsLayout.layoutParams = params
        binding.layoutStepMain.step1Image.layoutParams = binding.layoutStepMain.step1Image.layoutParams.apply {
            width = scaler.dpToPxFifth(22)
            height = scaler.dpToPxSecond(22)
        }
        binding.layoutStepMain.step2Image.layoutParams = binding.layoutStepMain.step2Image.layoutParams.apply {
            width = scaler.dpToPxFifth(22)
            height = scaler.dpToPxSecond(22)
        }
        binding.layoutStepMain.step3Image.layoutParams = binding.layoutStepMain.step3Image.layoutParams.apply {
            width = scaler.dpToPxFifth(22)
            height = scaler.dpToPxSecond(22)
        }

        binding.statusTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.dpToPxFourth(16).toFloat())
       // Edits the existing params in place and then reassigns them, so the view requests a new
       // layout with the 24 dp top margin.
       val params4 = binding.statusTxt.layoutParams as LinearLayout.LayoutParams
        val topMarginInPx1 = scaler.dpToPxThird(24) // Convert 24dp to pixels
        params4.setMargins(0, topMarginInPx1, 0, 0)
        binding.statusTxt.layoutParams = params4


        // Only the bottom edge of the bottom row gets a margin, 26 dp; the other three edges are
        // set to zero.
        val params5 = binding.lytBottom.layoutParams as LinearLayout.LayoutParams
        val bottomMarginInPx = scaler.dpToPxThird(26)
        params5.setMargins(0, 0, 0, bottomMarginInPx)
        binding.lytBottom.layoutParams = params5
        binding.imgBottom.layoutParams = binding.imgBottom.layoutParams.apply {
            width = scaler.dpToPxFifth(16)
            height = scaler.dpToPxSecond(16)
        }
        // scan_bottom is also used further down for all three error icons, so they all share this
        // drawable.
        binding.imgBottom.setImageResource(R.drawable.scan_bottom)
        binding.txtBottom.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(14).toFloat()
        )

        // Writes into the existing params object without reassigning it. Because this runs before
        // the first layout pass, the 56 dp size is simply read when the view is first measured.
        binding.imgScanComplete.layoutParams.width = scaler.dpToPxFifth(56)
        binding.imgScanComplete.layoutParams.height = scaler.dpToPxSecond(56)
        binding.imgScanComplete.invalidate()

        // Only loads the completion animation; nothing in this method starts it playing.
        binding.imgScanComplete.setAnimation(R.raw.scan_completed)


        // The completion and failure captions share the same 24 dp top margin and 20 dp text size,
        // keeping the two result states aligned.
        val params6 = binding.txtScanCompleted.layoutParams as LinearLayout.LayoutParams
        val topMarginInpx = scaler.dpToPxThird(24) // Convert 24dp to pixels
        params6.setMargins(0, topMarginInpx, 0, 0)
        binding.txtScanCompleted.layoutParams = params6

        binding.txtScanCompleted.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(20).toFloat()
        )
        // The failure icon matches the completion animation's 56 dp footprint, so switching
        // between the two results does not shift the layout.
        binding.imgScanFail.layoutParams = binding.imgScanFail.layoutParams.apply {
            width = scaler.dpToPxFifth(56)
            height = scaler.dpToPxSecond(56)
        }
        binding.txtScanInstruction.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.dpToPxFourth(16).toFloat())
        }

        // The failure caption repeats the completion caption's settings: a 24 dp top margin and 20
        // dp text.
        val params7 = binding.txtScanFail.layoutParams as LinearLayout.LayoutParams
        val topMarginInpxs = scaler.dpToPxThird(24) // Convert 24dp to pixels
        params7.setMargins(0, topMarginInpxs, 0, 0)
        binding.txtScanFail.layoutParams = params7
        binding.txtScanFail.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(20).toFloat()
        )

        // The rescan button gets 16 dp side margins and a 44 dp bottom margin, with no top margin.
        val params8 = binding.btnRescanningDocuments.layoutParams as LinearLayout.LayoutParams
        params8.setMargins(
            scaler.dpToPxThird(16),
            0,
            scaler.dpToPxThird(16),
            scaler.dpToPxThird(44)
        )
        binding.btnRescanningDocuments.layoutParams = params8
        // A single 12 dp value sets the vertical padding of both the rescan label and the scan
        // instruction text.
        val padding8 = scaler.dpToPxThird(12)
        binding.txtRescanningDocuments.setPadding(0, padding8, 0, padding8)
        binding.txtScanInstruction.setPadding(
            scaler.dpToPxThird(34),
            padding8,
            scaler.dpToPxThird(34),
            padding8
        )

        binding.txtRescanningDocuments.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(16).toFloat()
        )
        // Corner radii use plain dpToPx, not one of the numbered variants used for the other
        // sizes.
        binding.btnRescanningDocuments.setRadius(scaler.dpToPx(8).toFloat())
        binding.cardInstruction.setRadius(scaler.dpToPx(4).toFloat())

        // The three error icons are each sized to 14 dp in the same way.
        binding.imgError1.layoutParams = binding.imgError1.layoutParams.apply {
            width = scaler.dpToPxFifth(14)
            height = scaler.dpToPxSecond(14)
        }
        binding.imgError2.layoutParams = binding.imgError2.layoutParams.apply {
            width = scaler.dpToPxFifth(14)
            height = scaler.dpToPxSecond(14)
        }
        binding.imgError3.layoutParams = binding.imgError3.layoutParams.apply {
            width = scaler.dpToPxFifth(14)
            height = scaler.dpToPxSecond(14)
        }

        // Computed once and shared by all three error icons. The 0 px value fills the margin edges
        // that are left empty.
        val dp28InPx = scaler.dpToPxThird(28) // Convert 28dp to pixels
        val zeroPx = 0 // 0dp is the same as 0px

// Update margins for imgError1
        val params9 = binding.imgError1.layoutParams as LinearLayout.LayoutParams
        // setMargins sets the physical left edge, so this 28 dp gap stays on the left even when
        // the locale is right-to-left.
        params9.setMargins(dp28InPx, zeroPx, zeroPx, zeroPx) // Set left margin to 28dp
        binding.imgError1.layoutParams = params9

// Update margins for imgError2
        val params10 = binding.imgError2.layoutParams as LinearLayout.LayoutParams
        params10.setMargins(dp28InPx, zeroPx, zeroPx, zeroPx) // Set left margin to 28dp
        binding.imgError2.layoutParams = params10

// Update margins for imgError3
        val params11 = binding.imgError3.layoutParams as LinearLayout.LayoutParams
        params11.setMargins(dp28InPx, zeroPx, zeroPx, zeroPx) // Set left margin to 28dp
        binding.imgError3.layoutParams = params11

        // Set the top margin for lyt_error1 to 76dp
        val params12 = binding.lytError1.layoutParams as LinearLayout.LayoutParams
        // The error rows are spaced vertically in three parts: 76 dp above the first row, 20 dp
        // above and below the second, and 70 dp below the third.
        params12.setMargins(zeroPx, scaler.dpToPxThird(76), zeroPx, zeroPx) // Set top margin to 76dp
        binding.lytError1.layoutParams = params12

// Set the top and bottom margins for lyt_error2 to 20dp
        val params14 = binding.lytError2.layoutParams as LinearLayout.LayoutParams
        params14.setMargins(
            zeroPx,           // Left margin: 0dp
            scaler.dpToPxThird(20), // Top margin: 20dp
            zeroPx,           // Right margin: 0dp
            scaler.dpToPxThird(20)  // Bottom margin: 20dp
        )
        binding.lytError2.layoutParams = params14

// Set the bottom margin for lyt_error3 to 70dp

        val params15 = binding.lytError3.layoutParams as LinearLayout.LayoutParams
        params15.setMargins(
            zeroPx,
            zeroPx,
            zeroPx,
            scaler.dpToPxThird(70)
        )
        binding.lytError3.layoutParams = params15
        // The three error texts share a 16 dp size, and each gets 6 dp of left padding to set it
        // apart from its icon.
        binding.txtError1.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(16).toFloat()
        )
        binding.txtError2.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(16).toFloat()
        )
        binding.txtError3.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(16).toFloat()
        )


        binding.txtError1.setPadding(scaler.dpToPxThird(6), 0, 0,0)
        binding.txtError2.setPadding(scaler.dpToPxThird(6), 0, 0,0)
        binding.txtError3.setPadding(scaler.dpToPxThird(6), 0, 0,0)
        binding.imgError1.setImageResource(R.drawable.scan_bottom)
        binding.imgError2.setImageResource(R.drawable.scan_bottom)
        binding.imgError3.setImageResource(R.drawable.scan_bottom)


        // The turn-document prompt uses the 20 dp size shared by the result captions.
        binding.txtTurnDoc.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(20).toFloat()
        )

        // A pre-draw listener is called before every draw of this view tree until it is removed.
        // It receives the helper built earlier together with the scaler.
        binding.imgBackcrdScan.viewTreeObserver.addOnPreDrawListener(MarginAdjustListener(initHelper,this.scaler))
        // The local copy is handed to the overlay manager and read again below for the preferred
        // locale.
        val storage = this.storage
        // Built only after every view has been sized, so the manager starts with the final
        // binding. It also receives the isReady flag that is later used to seed isProcessing.
        cameraOverlayManager = CameraOverlayManager(this, binding, scaler, storage, viewModel, isReady, logger)

        binding.txtBottom.setPadding(scaler.dpToPxThird(6), 0, 0,0)


        // Places the overlay surface above the camera preview's surface. Combined with the
        // transparent pixel format, anything the overlay does not paint lets the preview show
        // through.
        binding.overlay.setZOrderMediaOverlay(true); // Necessary for transparency
        val surfaceHolder = binding.overlay.getHolder()
        // The manager keeps this holder. It is then registered as the holder's callback, so
        // surface creation, changes and destruction all reach the manager.
        cameraOverlayManager.surfaceHolder =surfaceHolder
        // The format is set before the surface exists, so the surface is created with a
        // transparent format from the start.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT)
        cameraOverlayManager.surfaceHolder.addCallback(cameraOverlayManager)
        // Built from the manager's own lensFacing value, so cameras are filtered to the lens
        // direction the manager reports.
        cameraOverlayManager.cameraSelector = CameraSelector.Builder()
            .requireLensFacing(cameraOverlayManager.lensFacing)
            .build()

        binding.layoutHeader.backImage.setImageResource(R.drawable.back_white)
        binding.layoutHeader.headerLayout.setBackgroundColor(Color.TRANSPARENT)


        // The comparison ignores case, so "AR" also matches, but a full tag such as "ar-SA" does
        // not. A match rotates the back arrow 180 degrees so it points the other way.
        if(storage.getPreferredLocale().equals("ar", ignoreCase = true)){
            binding.layoutHeader.backImage.rotation = 180f
        }
        //Lottie Animation View
        binding.lottieAnimationView.setAnimation(R.raw.scan)
        // Playback starts before the repeat count is set. INFINITE then keeps the scan animation
        // looping.
        binding.lottieAnimationView.playAnimation()
        binding.lottieAnimationView.repeatCount = LottieDrawable.INFINITE
        // Runs only after the manager and its camera selector are fully set up, because the result
        // handler is built around that manager.
        PermissionHelper.requestPermissions(this ,(PermissionResultHandler(cameraOverlayManager)))


        // Seeds isProcessing before any observer attaches, so CameraToggleObserver first sees
        // isReady once the activity is started. Assigning value must happen on the main thread,
        // which is the thread onCreate runs on.
        viewModel.cameraXLiveData.isProcessing.value = isReady
        // Each field is observed with this activity as the lifecycle owner, so the observations
        // stop on their own when it is destroyed. Which observer handles which field is set only
        // by the pairings in this block.
        with(viewModel.cameraXLiveData) {
            isProcessing.observe(this@CameraXLiveActivity, CameraToggleObserver(this@CameraXLiveActivity))
            isCompleted.observe(this@CameraXLiveActivity, CameraOverlayToggleObserver(this@CameraXLiveActivity))
            showDialog.observe(this@CameraXLiveActivity, CapturePhotoToggleLambda(this@CameraXLiveActivity))
            showSpinner.observe(this@CameraXLiveActivity, CountdownToggleLambda(this@CameraXLiveActivity))
            showRetry.observe(this@CameraXLiveActivity, AnalyzerToggleLambda(this@CameraXLiveActivity))
            isSyncing.observe(this@CameraXLiveActivity, CameraLoadingLambda(this@CameraXLiveActivity))
            isRetrying.observe(this@CameraXLiveActivity, CameraUnbindLambda(this@CameraXLiveActivity))
            locked.observe(this@CameraXLiveActivity, CameraOverlayVisibilityLambda(this@CameraXLiveActivity))
            expanded.observe(this@CameraXLiveActivity, CameraTransparentVisibilityLambda(this@CameraXLiveActivity))
            hasFailed.observe(this@CameraXLiveActivity, GlareVisibilityObserver(this@CameraXLiveActivity))
            isInitialized.observe(this@CameraXLiveActivity, BottomVisibilityObserver(this@CameraXLiveActivity))
            enabled.observe(this@CameraXLiveActivity, ScanVisibilityObserver(this@CameraXLiveActivity))
            checked.observe(this@CameraXLiveActivity, ScanCompleteObserver(this@CameraXLiveActivity))
            isHidden.observe(this@CameraXLiveActivity, ScanFailVisibilityObserver(this@CameraXLiveActivity))
            clearedSelection.observe(this@CameraXLiveActivity, ImageVisibilityObserver(this@CameraXLiveActivity))
            status.observe(this@CameraXLiveActivity, CameraTextObserver(this@CameraXLiveActivity))
            inputText.observe(this@CameraXLiveActivity, CameraSecondaryTextObserver(this@CameraXLiveActivity))
            errorMessage.observe(this@CameraXLiveActivity, CameraTitleTextObserver(this@CameraXLiveActivity))
        }
        // Tied to this activity's lifecycle: the dispatcher removes the callback when the activity
        // is destroyed. Back presses are handled by CameraBackPressCallback instead of the default
        // finish.
        onBackPressedDispatcher.addCallback(this, onBackPressed = CameraBackPressCallback(this))

    }

    /**
     * The selected position and id are ignored. The analyse use case is rebound only if the camera
     * permission is granted at this moment; otherwise the selection has no effect.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        if (ContextCompat.checkSelfPermission(cameraOverlayManager.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraOverlayManager.bindAnalyseUseCase()
        }

    }

    /**
     * Required by AdapterView.OnItemSelectedListener; losing the selection does not change the
     * camera state.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // Nothing to do when the selection disappears
    }

    /**
     * Runs on every destroy, including recreation after a configuration change. The new instance
     * then seeds isProcessing again in onCreate, starting from the reset state.
     */
    override fun onDestroy() {
        super.onDestroy()
        val camera = viewModel.cameraXLiveData
        camera.resetState()
    }

    /**
     * The extra's key is a string resource, so the sender must use the same resource text as the
     * key. If the extra is missing, or holds a non-String value, getStringExtra yields null and
     * the view model is not called.
     */
    internal fun loadSelectedDoc() {
        // Check if the Intent contains the selected document key
        val hasDoc = intent.hasExtra(getString(R.string.doc_key))
        val getSelectedDoc = if (hasDoc) {
            intent.getStringExtra(getString(R.string.doc_key))
        } else {
            null
        }


        if (getSelectedDoc != null) {
            logger.log( "selectedDoc from activity x live: $getSelectedDoc")
            // The view model also receives the resources, for whatever lookups setSelectedDocument
            // does with the document value.
            viewModel.setSelectedDocument(getSelectedDoc,resources)

        }
    }


    /**
     * Creates a fresh Dialog on every call and keeps no reference to it, so each call shows a
     * separate instance.
     */
    fun showBackDialog() {
        // Create a Dialog instance
        val dialog = Dialog(this)
        // Hide the default dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated with the dialog's own inflater, and its root becomes the dialog's content
        // before any params are changed.
        val itemBinding = EmailPhoneDialogBinding.inflate(dialog.layoutInflater)
        // Set the content view of the dialog
        dialog.setContentView(itemBinding.rootLayout)

        // Set margins for the header text using LinearLayout params
        val headerParams = itemBinding.headerText.layoutParams as LinearLayout.LayoutParams
        // The header gets 16 dp margins on the left, top and right, with none at the bottom, so it
        // sits directly above the subtitle.
        headerParams.setMargins(
            scaler.dpToPxThird(16), scaler.dpToPxThird(16), scaler.dpToPxThird(16), 0
        )

        itemBinding.headerText.layoutParams = headerParams



        // Adjust the dialog layout dimensions based on screen size
        val dialogLayoutParams = itemBinding.confirmationCard.layoutParams
        // Only the width is forced, to a scaled 280 dp; the card's height still comes from the
        // XML.
        dialogLayoutParams.width = scaler.dpToPxFifth(280)
        itemBinding.confirmationCard.layoutParams = dialogLayoutParams
        itemBinding.confirmationCard.setRadius(scaler.dpToPx(14).toFloat())

        // Set text sizes based on screen resolution
        itemBinding.headerText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(18).toFloat()
        )
        // The subtitle text uses 14 dp, smaller than the 18 dp header.
        itemBinding.subtitleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            scaler.dpToPxFourth(14).toFloat()
        )
        // Both buttons share a 16 dp text size.
        itemBinding.noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.dpToPxFourth(16).toFloat())
        itemBinding.yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.dpToPxFourth(16).toFloat())

        // Adjust the subtitle margins
        val subtitleParams = itemBinding.subtitleText.layoutParams as LinearLayout.LayoutParams
        // The subtitle gets 16 dp margins on all four sides.
        subtitleParams.setMargins(
            scaler.dpToPxThird(16),
            scaler.dpToPxThird(16),
            scaler.dpToPxThird(16),
            scaler.dpToPxThird(16)
        )
        itemBinding.subtitleText.layoutParams = subtitleParams

        // Adjust button margins
        val margin = scaler.dpToPxThird(12)
        // The no button gets only the shared 12 dp vertical margins. The yes button also gets 24
        // dp on the left and 16 dp on the right.
        val noButtonParams = itemBinding.noButton.layoutParams as LinearLayout.LayoutParams
        noButtonParams.setMargins(0, margin, 0, margin)
        itemBinding.noButton.layoutParams = noButtonParams

        val yesButtonParams = itemBinding.yesButton.layoutParams as LinearLayout.LayoutParams
        yesButtonParams.setMargins(scaler.dpToPxThird(24), margin, scaler.dpToPxThird(16), margin)
        itemBinding.yesButton.layoutParams = yesButtonParams


        // ResourcesCompat.getFont loads the font synchronously and throws
        // Resources.NotFoundException if the font resource is missing.
        itemBinding.headerText.typeface = ResourcesCompat.getFont(
            applicationContext,
            R.font.pingmedium
        )


        itemBinding.subtitleText.typeface = ResourcesCompat.getFont(applicationContext, R.font.regular)
        itemBinding.headerText.text = getString(R.string.back_dialog_header)
        itemBinding.subtitleText.text = getString(R.string.back_dialog_title)
        // The dialog is dismissed before finish is called, so its window is not left attached to
        // an activity that is going away.
        itemBinding.yesButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        itemBinding.noButton.setOnClickListener {
            // Close the dialog on negative button click
            dialog.dismiss()
        }


        // Show the dialog
        dialog.show()
        // Takes effect even though it runs after show: the back key and outside taps no longer
        // close the dialog, leaving only the two buttons.
        dialog.setCancelable(false)
        // The window is non-null once the dialog is shown. A transparent background lets the
        // card's 14 dp rounded corners show instead of the default window frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sets the animation style for this dialog's window to R.style.DialogAnimation.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }



}
