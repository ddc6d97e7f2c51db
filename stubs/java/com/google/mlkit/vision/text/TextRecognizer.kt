// Stands in for ML Kit's text recognizer (com.google.mlkit:text-recognition, whose engine is a native Android library
// that cannot run on the JVM): TextRecognition.getClient and TextRecognizer.process, reading with Tesseract
// (tess4j over Debian's tesseract-ocr and its eng data).
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.sun.jna.Pointer
import net.sourceforge.tess4j.ITessAPI
import net.sourceforge.tess4j.TessAPI
import java.io.Closeable
import java.nio.ByteBuffer
import java.util.concurrent.Executors

interface TextRecognizer : Closeable {
    fun process(image: InputImage): Task<Text>
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TesseractRecognizer(options)
}

/** Recognizes on its own thread, as ML Kit does; listeners added without an executor run on the main thread. */
private class TesseractRecognizer(private val options: TextRecognizerOptions) : TextRecognizer {
    private val executor = Executors.newSingleThreadExecutor()
    private val api = TessAPI.INSTANCE
    private val handle by lazy {
        api.TessBaseAPICreate().also {
            val data = System.getenv("TESSDATA_PREFIX") ?: "/usr/share/tesseract-ocr/5/tessdata"
            check(api.TessBaseAPIInit3(it, data, options.language) == 0) { "Tesseract data not found in $data" }
            // One uniform block of text; MRZ characters only
            api.TessBaseAPISetPageSegMode(it, ITessAPI.TessPageSegMode.PSM_SINGLE_BLOCK)
            api.TessBaseAPISetVariable(it, "tessedit_char_whitelist", options.characters)
        }
    }

    override fun process(image: InputImage): Task<Text> = Tasks.call(executor) {
        val bitmap = ImageConvertUtils.getInstance().convertToUpRightBitmap(image)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // 8-bit grey (ITU-R 601 luma)
        val grey = ByteBuffer.allocateDirect(pixels.size)
        for (p in pixels) grey.put(((299 * (p shr 16 and 255) + 587 * (p shr 8 and 255) + 114 * (p and 255)) / 1000).toByte())
        grey.flip()
        api.TessBaseAPISetImage(handle, grey, bitmap.width, bitmap.height, 1, bitmap.width)
        val out: Pointer = api.TessBaseAPIGetUTF8Text(handle)
        val read = out.getString(0, "UTF-8")
        api.TessDeleteText(out)
        val lines = read.lines().map { it.trim() }.filter { it.isNotEmpty() }.map { Text.Line(it) }
        // Every line goes into one block with only its text, unlike ML Kit, which splits text into
        // several blocks and gives each part a bounding box.
        Text(if (lines.isEmpty()) emptyList() else listOf(Text.TextBlock(lines)))
    }

    override fun close() {
        executor.execute { api.TessBaseAPIEnd(handle); api.TessBaseAPIDelete(handle) }
        executor.shutdown()
    }
}
