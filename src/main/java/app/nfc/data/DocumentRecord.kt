/*
 * Holds one process-wide record of scanned document fields, image bytes and data group files,
 * reached through the companion's many accessors that all resolve to the same lazily created
 * instance. Artifact file keys are filed by type, and only the types listed in artifactTypes are
 * accepted. The companion also carries helpers for dates, device naming, caching bitmaps as JPEG
 * files and fetching a public IP.
 */
package app.nfc.data

import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class DocumentRecord() {

    var docType: String? = null
    var isRadkey: String? = null
    var osSdkCode: String? = null

    var documentNumber: String? = null
    var surname: String? = null
    var givenNames: String? = null
    var issuingState: String? = null
    var scanSurName: String? = null
    var sex: String = ""
    var dateOfBirth: String? =null
    var dateOfExpiry: String? =null
    var nationality: String? =null
    var frontImage: ByteArray? = null
    var backImage: ByteArray? = null
    var personalNumber: String? =null
    var mrzLine: String? =null
    var placeOfBirth: String? =null
    var dg1File: ByteArray? =null
    var signatureImage: ByteArray? =null
    var dg4File: ByteArray? = null
    var dg6File: ByteArray? = null
    var dg10File: ByteArray? = null
    var dg11File: ByteArray? = null
    var dg13File: ByteArray? = null
    @JvmField
    var documentType: String? = null
    var selfieImage: ByteArray? = null

    /**
     * Maps each accepted artifact type to the last file key stored for it; storing a type again
     * replaces the earlier key.
     */
    val artifactFiles = mutableMapOf<ArtifactType, String>()
    val artifactTypes = listOf(
        ArtifactType.DOCUMENT_FRONT, ArtifactType.DOCUMENT_BACK, ArtifactType.FACE_IMAGE,
        ArtifactType.SIGNATURE_IMAGE, ArtifactType.SELFIE, ArtifactType.LIVENESS
    )

    /**
     * Matches the given string against each listed type's key; an unknown string is printed and
     * dropped, leaving the map unchanged.
     */
    fun storeArtifact(fileKey: String, artifactType: String) {
        val type = artifactTypes.find { it.key == artifactType }
        if (type != null) {
            artifactFiles[type] = fileKey
        } else {
            println("Invalid artifact type: $artifactType")
        }
    }


    companion object {
        /**
         * Null until the first getInstance call or an assignment to instance; volatile so the
         * unlocked first read in getInstance sees a record published by another thread.
         */
        @Volatile
        private var current: DocumentRecord? = null

        // The one shared record, under each name its callers reach it by
        @JvmField
        val DEFAULTS = this
        @JvmField
        val DEFAULT = this

        /**
         * Double-checked creation: the second null check inside the lock keeps two threads from
         * each creating a record.
         */
        @JvmStatic
        fun getInstance(): DocumentRecord =
            current ?: synchronized(this) { current ?: DocumentRecord().also { current = it } }

        fun get(): DocumentRecord = getInstance()
        fun document(): DocumentRecord = getInstance()
        /**
         * Reading returns the shared record; assigning replaces it for every later accessor.
         */
        var instance: DocumentRecord
            @JvmName("instance") get() = getInstance()
            set(value) { current = value }
        val record: DocumentRecord get() = getInstance()
        val state: DocumentRecord get() = getInstance()
        val document: DocumentRecord get() = getInstance()

        /**
         * Returns the shared record whichever branch the build-type check takes.
         */
        fun checkReleaseBuild(): DocumentRecord {
            val buildType = "release"
            if ("release".equals(buildType, ignoreCase = true)) {

            } else {
            }
            return getInstance()
        }

        fun getDeviceName(): String {
            return Build.BRAND + "_" + Build.MODEL
        }
        /**
         * Parses yyMMdd and reformats it, for example 990215 becomes 1999-02-15; the century comes
         * from the parser's two-digit year window relative to the current date, and unparseable
         * input throws ParseException.
         */
        fun convertShortDate(shortFormatDate: String): String? {
            // Define the original format (yyMMdd)
            val originalFormat: DateFormat = SimpleDateFormat("yyMMdd", Locale.ENGLISH)

            // Define the desired output format (yyyy-MM-dd)
            val targetFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

            val date: Date? = originalFormat.parse(shortFormatDate)
            return if (date != null) targetFormat.format(date) else null
        }

        /**
         * The name comes from the current milliseconds, so two saves in the same millisecond write
         * to the same file and the second overwrites the first.
         */
        fun saveBitmapToCache(bitmap: Bitmap, context: ContextWrapper): File {
            // Generate a unique file name
            val fileName = "upload_image_${System.currentTimeMillis()}.jpg"
            val cacheFile = File(context.cacheDir, fileName)

            // JPEG at quality 100; use closes the stream even if compressing fails.
            FileOutputStream(cacheFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            return cacheFile
        }

        /**
         * Declared inside the companion as a DocumentRecord extension, so it needs a record as
         * receiver and the companion in scope.
         */
        fun DocumentRecord.fetchPublicIp(urlStr: String): String? {
            return try {
                val url = URL(urlStr)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "Mozilla/5.0")

                BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { reader ->
                    val jsonResponse = reader.readLine()  // Read response line
                    JSONObject(jsonResponse).getString("ip") // Extract IP from JSON
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
