/*
 * Drives document capture. ML Kit text recognition runs on captured bitmaps, and handleScannedText
 * routes the recognized text to the passport or ID-card scanner. After capture, the saved images
 * are uploaded and a face is extracted for the next screen. UI state lives in cameraXLiveData,
 * where hint holds the selected document name that later steps compare with the e_passport string.
 * Image bytes come from SessionManager.DEFAULTS, and upload results arrive through
 * scanDocumentViewModel.resultData, which is observed from construction. setSelectedDocument must
 * run before recognition or capture, since handleScannedText force-unwraps hint.
 */
package app.auth.viewmodel

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.MrzScanner
import app.auth.PassportMrzScanner
import camera.FaceDetector
import app.nfc.data.ArtifactType
import app.nfc.data.SdkState
import core.SessionManager
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import rentabex.verify.sdkNew.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraScanViewModel(
    @JvmField val cameraXLiveData: UiStateHolder,
    private val textRecognizer: TextRecognizer,
    @JvmField val context: Application,
    private val idCardRepository: MrzScanner,
    val passportRepository: PassportMrzScanner,
    private val scanDocumentViewModel: ScanDocumentViewModel,
) : ViewModel() {
    /**
     * Created lazily by cameraProviderLiveData; null means the camera provider has not been
     * requested yet.
     */
    private var cameraProviderData: MutableLiveData<ProcessCameraProvider?>? = null

    init {
        observeScanState()
    }

    /**
     * image must be non-null or the !! throws; rotation 0 treats the bitmap as already upright.
     * Failure clears isBusy, and completion runs after either success or failure.
     */
    fun recognizeText(image: Bitmap?) {
        val inputImage = InputImage.fromBitmap(image!!, 0)
        textRecognizer.process(inputImage).addOnSuccessListener(this::onTextDetected)
            .addOnFailureListener(this::onRecognitionFailed)
            .addOnCompleteListener(this::onRecognitionCompleted)
    }

    /**
     * The first access requests the process-wide camera provider and returns still-empty LiveData,
     * whose value is set on the main executor once the future completes. Later accesses return the
     * same LiveData without a new request.
     */
    val cameraProviderLiveData: MutableLiveData<ProcessCameraProvider?>
        get() {
            if (cameraProviderData == null) {
                cameraProviderData = MutableLiveData()
                val future = ProcessCameraProvider.getInstance(context)

                future.addListener(
                    Runnable { this.onCameraProviderReady(future) },
                    ContextCompat.getMainExecutor(context)
                )
            }
            return cameraProviderData!!
        }

    override fun onCleared() {
        super.onCleared()
        cameraXLiveData.resetState()
    }

    private fun observeScanState() {
        val scanState = scanDocumentViewModel.resultData
        // observeForever has no lifecycle owner, so every non-null result is handled for as long
        // as resultData lives; null emissions are skipped.
        scanState.observeForever { if (it != null) FileKeyResultHandler()(it) }
    }


    /**
     * Stores the document name as hint and compares it case-insensitively with e_passport. Any
     * other value gets the ID-card texts. The top text goes into status and the bottom instruction
     * into errorMessage.
     */
    fun setSelectedDocument(selectedDoc: String, resources: Resources) {
        cameraXLiveData.hint.value = selectedDoc
        val isPassport =
            selectedDoc.equals(resources.getString(R.string.e_passport), ignoreCase = true)
        if (isPassport) {
            val topText = resources.getString(R.string.scan_passport_top_text)
            cameraXLiveData.status.value = topText
            val bottomText = resources.getString(R.string.scan_passport_bottom)
            cameraXLiveData.errorMessage.value = bottomText
        } else {
            val topText = resources.getString(R.string.scan_id_top_text)
            cameraXLiveData.status.value = topText
            val bottomText = resources.getString(R.string.scan_id_bottom)
            cameraXLiveData.errorMessage.value = bottomText
        }
    }

    /**
     * Passports upload only the front image; every other document uploads only the back image
     * here. In both cases the face comes from the front image, and each step is skipped when its
     * bitmap fails to decode.
     */
    fun processCapturedImage() {
        cameraXLiveData.showSpinner.value = true
        val session = SessionManager.DEFAULTS
        // Overwrites documentType with the current hint, so the passport check below and later
        // steps see the selected document.
        session.document.documentType = cameraXLiveData.hint.value
        val data = session.document.frontImage
        val size = if (data != null) data.size else 0
        val mainImage = BitmapFactory.decodeByteArray(data, 0, size)
        if (session.document.documentType.equals(
                context.resources.getString(R.string.e_passport),
                ignoreCase = true
            )
        ) {
            if (mainImage != null) {
                uploadDocumentImage(mainImage, ArtifactType.DOCUMENT_FRONT)
            }
        } else {
            val backData = session.document.backImage
            val backSize = if (backData != null) backData.size else 0
            val backImage = BitmapFactory.decodeByteArray(backData, 0, backSize)
            if (backImage != null) {
                uploadDocumentImage(backImage, ArtifactType.DOCUMENT_BACK)
            }
        }

        if (mainImage != null) {
            extractFaceFromBitmap(mainImage)
        }
    }

    /**
     * Always hands ScanResultNavigator a bitmap: the detected face crop, or the bundled
     * face_not_found drawable when detection returns null.
     */
    private fun extractFaceFromBitmap(document: Bitmap) {
        val router = ScanResultNavigator(this)
        val faceResource = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.face_not_found
        )

        val extractedFaceFromBitmap = FaceDetector.detectFaces(document)
        if (extractedFaceFromBitmap != null) {
            router.onBitmapCaptured(extractedFaceFromBitmap)
        } else {
            router.onBitmapCaptured(faceResource)
            Log.d("FaceDetector", "No faces detected")
        }
    }

    /**
     * Passports call validateResult without the text. For other documents, while ready is exactly
     * false the whole text goes to detectCardType; otherwise, including when ready is null, the
     * split lines go to processTextLines. Any exception, including a null hint, clears isBusy.
     */
    fun handleScannedText(text: String) {
        try {
            // Trailing empty lines are dropped, e.g. "A\nB\n\n" becomes ["A", "B"].
            val lines: Array<String> =
                text.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            val docName = cameraXLiveData.hint.value
            val isPassport =
                docName!!.equals(context.getString(R.string.e_passport), ignoreCase = true)
            if (isPassport) {
                passportRepository.validateResult()
            }
            // other documents
            else if ((cameraXLiveData.ready.value == false)) {
                idCardRepository.detectCardType(text)
            } else {
                idCardRepository.processTextLines(lines)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cameraXLiveData.isBusy.value = false
        }
    }

    private fun onTextDetected(text: Text?) {
        TextRecognitionHandler(this)(text!!)
    }

    private fun onRecognitionFailed(exception: Exception?) {
        cameraXLiveData.isBusy.value = false
    }

    /**
     * Sets isCompleted only when isBusy is exactly false; a null isBusy, or one still true after
     * the success path, leaves it unset.
     */
    private fun onRecognitionCompleted(task: Task<Text?>) {
        if (cameraXLiveData.isBusy.value == false) {
            cameraXLiveData.isCompleted.value = true
        }
    }

    /**
     * Runs on the main executor, so assigning value directly is allowed. Only InterruptedException
     * is caught; an ExecutionException from get() propagates.
     */
    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        try {
            cameraProviderData!!.value = future.get()
        } catch (e: InterruptedException) {
            // Handle interruption
            e.printStackTrace()
        }
    }

    /**
     * Writes the bitmap to a cache file via SessionManager and sends it as the multipart part
     * "file", tagged with the artifact type key. Both mainImage and SdkState.accessToken must be
     * non-null, or the !! throws.
     */
    fun uploadDocumentImage(mainImage: Bitmap?, type: ArtifactType) {
        val tempFile = SessionManager.saveBitmapToCache(
            mainImage!!,
            context
        )
        val requestFile: RequestBody =
            tempFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", tempFile.name, requestFile)
        val accessToken = SdkState.accessToken!!
        scanDocumentViewModel.uploadFile(
            accessToken, body, type.key
        )
    }

    companion object {
        /**
         * Formats the current time in the device's default time zone and locale as year-month-day
         * hours:minutes:seconds on a 24-hour clock, building a new formatter on each call.
         */
        fun currentTimestamp(): String {
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            )
            return sdf.format(Date())
        }
    }
}
