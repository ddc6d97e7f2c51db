package auth

import android.graphics.BitmapFactory
import android.util.Base64
import app.nfc.data.DocumentRecord
import app.nfc.data.NfcRepository
import app.nfc.model.Dg2File
import org.jmrtd.PassportService

// The Oman ID card files read by NfcRepository.readNfcData, keyed by file id
class NfcReadResult(private val repository: NfcRepository, private val files: Map<Short, ByteArray?>) {

    // Keeps the files in the shared record and decodes the photo; returns the error when they can't be taken
    fun readData(): String? = try {
        val record = DocumentRecord.getInstance()
        // Files that could not be read are stored as null and replace any earlier value in the
        // record.
        record.dg1File = files[PassportService.EF_DG1]
        record.dg4File = files[PassportService.EF_DG4]
        record.dg6File = files[PassportService.EF_DG6]
        record.dg10File = files[PassportService.EF_DG10]
        record.dg11File = files[PassportService.EF_DG11]
        record.dg13File = files[PassportService.EF_DG13]
        // A missing or bad DG2 throws inside the try, and the message is returned instead.
        val photo = Base64.decode(Dg2File(files[PassportService.EF_DG2]).photoBase64, Base64.NO_WRAP)
        // decodeByteArray returns null for undecodable bytes, so the photo can end up null without
        // any error.
        repository.photo = BitmapFactory.decodeByteArray(photo, 0, photo.size)
        null
    } catch (e: Exception) {
        e.message ?: e.toString()
    }
}
