/*
 * Reads an identity document's chip over IsoDep. openService first tries PACE with the parameters
 * in EF.CardAccess and falls back to BAC, both keyed by the same MRZ data. readTag then reads a
 * passport's data groups on an RxJava io thread and hands the result to PassportResultHandler,
 * while readNfcData reads the ID card files on the caller's thread. readState moves from READING
 * to SUCCESS or FAILED, progress goes up to 90, and every new instance becomes the companion's
 * current, where other screens reach the photo.
 */
package app.nfc.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Log
import app.auth.PassportResultHandler
import app.auth.viewmodel.NfcLiveData
import auth.NfcReadResult
import core.ReadState
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.interfaces.RSAPublicKey
import org.jmrtd.BACKey
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import net.sf.scuba.smartcards.CommandAPDU
import net.sf.scuba.smartcards.ResponseAPDU
import org.jmrtd.PassportService
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.LDSFileUtil
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import rentabex.verify.sdk.model.AdditionalPersonDetails
import rentabex.verify.sdk.model.Passport

// Reads the document chip: a passport through JMRTD's LDS files, the Oman ID card's own files after the same BAC
class NfcRepository(val viewModel: NfcLiveData, private val context: Context) {
    val personRecord = PassportRecord()
    /**
     * Set from the DG2 face after a passport read, or by NfcReadResult for ID cards;
     * NfcScreenController uploads it.
     */
    var photo: Bitmap? = null
    var readState = ReadState.IDLE
    /**
     * Holds the passport read subscription so releaseDisposables can cancel it.
     */
    private val disposables = CompositeDisposable()

    init {
        // Every new instance replaces current, so the one built last wins.
        current = this
    }

    /* ---------- passport ---------- */

    fun readTag(tag: Tag) {
        readState = ReadState.READING
        // The key is built from the document number and the dates of birth and expiry held in the
        // view model; openService uses it for both PACE and BAC.
        val bacKey = BACKey(viewModel.documentNumber.value, viewModel.dateOfBirth.value, viewModel.dateOfExpiry.value)
        // Collects which access and security features the chip showed; it is filled by both
        // openService and readPassport.
        val featureStatus = FeatureStatus()
        // Opening the service inside the callable keeps all card I/O on Schedulers.io(). There is
        // no observeOn, so the presenter's handlers also run on that io thread.
        disposables.add(Single.fromCallable { openService(IsoDep.get(tag), bacKey, featureStatus) }
            .flatMap { service ->
                val dg1 = DG1File(service.getInputStream(PassportService.EF_DG1, service.maxReadBinaryLength))
                // DG1 is read before readPassport because the handler needs its MRZ info; a
                // failure here reaches fail through the error channel.
                val presenter = PassportResultHandler(this, dg1.mrzInfo)
                Single.fromCallable { readPassport(service, dg1, featureStatus, presenter) }
                    .doOnSubscribe(DisposeCallback(presenter))
                    .map { dto -> presenter to dto }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ (presenter, dto) ->
                if (dto.passport != null) presenter.handlePassport(dto.passport) else presenter.handleError(dto.cardServiceException)
            }, ::fail))
    }

    /**
     * Returns a PassportDto holding either the passport or the exception, and never throws an
     * Exception. The finally block closes the service on both paths.
     */
    private fun readPassport(service: PassportService, dg1: DG1File, featureStatus: FeatureStatus, presenter: ScanPresenter): PassportDto = try {
        val passport = Passport()
        passport.personDetails = dg1.mrzInfo
        passport.featureStatus = featureStatus
        // Raw bytes are kept per data group number, starting with DG1, so they can be hashed
        // against the SOD afterwards.
        val encoded = mutableMapOf(1 to dg1.encoded)
        val com = COMFile(service.getInputStream(PassportService.EF_COM, service.maxReadBinaryLength))
        // Only groups that are both listed in EF.COM and in PASSPORT_GROUPS are read, in EF.COM's
        // order; DG1 is already read, and others such as DG3 are skipped.
        val groups = com.tagList.map { LDSFileUtil.lookupDataGroupNumberByTag(it) }.filter { it in PASSPORT_GROUPS }
        groups.forEachIndexed { index, number ->
            val input = service.getInputStream(LDSFileUtil.lookupFIDByDataGroupNumber(number), service.maxReadBinaryLength)
            // Because of the filter above, the else branch only ever sees DG15.
            val file: LDSFile = when (number) {
                // The first face image across all face infos is decoded; the face stays null when
                // there is none or BitmapFactory cannot decode it.
                2 -> DG2File(input).also { dg2 ->
                    passport.face = dg2.faceInfos.flatMap { it.faceImageInfos }.firstOrNull()?.let { BitmapFactory.decodeStream(it.imageInputStream) }
                }
                7 -> DG7File(input).also { dg7 ->
                    passport.signature = dg7.images.firstOrNull()?.let { BitmapFactory.decodeStream(it.imageInputStream) }
                }
                11 -> DG11File(input).also { dg11 ->
                    passport.additionalPersonDetails = AdditionalPersonDetails().apply {
                        custodyInformation = dg11.custodyInformation
                        nameOfHolder = dg11.nameOfHolder
                        fullDateOfBirth = dg11.fullDateOfBirth
                        otherNames = dg11.otherNames
                        otherValidTDNumbers = dg11.otherValidTDNumbers
                        permanentAddress = dg11.permanentAddress
                        personalNumber = dg11.personalNumber
                        personalSummary = dg11.personalSummary
                        placeOfBirth = dg11.placeOfBirth
                        profession = dg11.profession
                        proofOfCitizenship = dg11.proofOfCitizenship
                        tag = dg11.tag
                        tagPresenceList = dg11.tagPresenceList
                        telephone = dg11.telephone
                        title = dg11.title
                    }
                }
                12 -> DG12File(input).also { passport.additionalDocumentDetails = it }
                // Capabilities are marked present just because their file exists: DG14 marks chip
                // authentication and DG15 marks active authentication.
                14 -> DG14File(input).also {
                    passport.dg14File = it
                    featureStatus.setCaStatus(FeatureAvailability.PRESENT)
                }
                else -> DG15File(input).also {
                    // An RSA key goes to rasPublicKey, and any other key type, such as EC, goes to
                    // ecdsaPublicKey.
                    if (it.publicKey is RSAPublicKey) passport.rasPublicKey = it.publicKey else passport.ecdsaPublicKey = it.publicKey
                    featureStatus.setAaStatus(FeatureAvailability.PRESENT)
                }
            }
            encoded[number] = file.encoded
            // Integer progress: with 4 groups it goes 22, 45, 67, 90. With no groups the loop
            // never runs, so there is no division by zero.
            presenter.postProgress((index + 1) * 90 / groups.size)
        }
        // The SOD is optional; a failed read leaves it null instead of failing the whole read.
        passport.sodFile = runCatching { SODFile(service.getInputStream(PassportService.EF_SOD, service.maxReadBinaryLength)) }.getOrNull()
        // Only groups that were actually read are compared, because of filterKeys. Without an SOD
        // the map is empty, which VerificationStatus.verdict reports as UNKNOWN.
        passport.verificationStatus = VerificationStatus(passport.sodFile?.let { sod ->
            val digest = MessageDigest.getInstance(sod.digestAlgorithm)
            sod.dataGroupHashes.filterKeys { it in encoded }.mapValues { (number, stored) -> HashResult(stored, digest.digest(encoded[number])) }
        } ?: emptyMap())
        // The photo and the SUCCESS state are set only after every group and the hash check have
        // gone through.
        photo = passport.face
        readState = ReadState.SUCCESS
        PassportDto(passport, null)
    } catch (e: Exception) {
        PassportDto(null, e)
    } finally {
        service.close()
    }

    /* ---------- Oman ID card ---------- */

    fun readNfcData(isoDep: IsoDep, bacKey: BACKey): NfcReadResult? = try {
        readState = ReadState.READING
        val service = openService(isoDep, bacKey, FeatureStatus())
        // LinkedHashMap keeps the order of ID_CARD_FILES; a file the card refuses maps to null.
        val files = LinkedHashMap<Short, ByteArray?>()
        ID_CARD_FILES.forEachIndexed { index, fid ->
            files[fid] = readIdCardFile(service, fid)
            // With 7 files, progress goes 12, 25, 38, 51, 64, 77, 90.
            viewModel.setProgress((index + 1) * 90 / ID_CARD_FILES.size)
        }
        service.close()
        readState = ReadState.SUCCESS
        NfcReadResult(this, files)
    } catch (e: Exception) {
        // Any failure, including a refused key from openService, is reported through fail, and the
        // caller gets null.
        fail(e)
        null
    }

    // SELECT EF by file id, then READ BINARY block by block, both under the BAC secure messaging
    private fun readIdCardFile(service: PassportService, fid: Short): ByteArray? {
        // ISO 7816 SELECT with P1 0x02, an EF under the current DF, and P2 0x0C, no response data.
        // The file id is split into its high and low byte, so 0x0101 is sent as 01 01.
        val select = transmit(service, CommandAPDU(0x00, 0xA4, 0x02, 0x0C, byteArrayOf((fid.toInt() shr 8).toByte(), fid.toByte())))
        // A refused select, or an answer that cannot be unwrapped, means the file is treated as
        // absent.
        if (select?.sw != 0x9000) return null
        val out = ByteArrayOutputStream()
        while (true) {
            // The READ BINARY offset is the number of bytes read so far, high byte in P1 and low
            // byte in P2. After two full blocks it is 446, sent as P1 0x01 and P2 0xBE, and Le
            // asks for BLOCK_SIZE bytes.
            val block = transmit(service, CommandAPDU(0x00, 0xB0, out.size() shr 8, out.size() and 0xFF, BLOCK_SIZE)) ?: break
            out.write(block.data)
            // A block shorter than BLOCK_SIZE marks the end of the file. A file whose length is an
            // exact multiple ends on the next read's error status or its failed unwrap.
            if (block.sw != 0x9000 || block.data.size < BLOCK_SIZE) break
        }
        // Returns whatever was read before stopping, which may be empty.
        return out.toByteArray()
    }

    // null when the card answers with a plain status word (no file / end of file)
    private fun transmit(service: PassportService, command: CommandAPDU): ResponseAPDU? {
        // Wrapping and unwrapping use the secure messaging wrapper that BAC or PACE set on the
        // service.
        val response = service.transmit(service.wrapper.wrap(command))
        return try {
            service.wrapper.unwrap(response)
        } catch (e: IllegalStateException) {
            null
        }
    }

    /* ---------- access control ---------- */

    private fun openService(isoDep: IsoDep, bacKey: BACKey, featureStatus: FeatureStatus): PassportService {
        // IsoDep's timeout is in milliseconds, so each exchange may take up to 10 s.
        isoDep.timeout = 10000
        val service = PassportService(
            CardService.getInstance(isoDep), PassportService.NORMAL_MAX_TRANCEIVE_LENGTH,
            PassportService.DEFAULT_MAX_BLOCKSIZE, false, false
        )
        service.open()
        var paceSucceeded = false
        try {
            // EF.CardAccess is read before any applet is selected. A missing file or a PACE
            // failure is only logged, and BAC is used instead.
            val cardAccess = CardAccessFile(service.getInputStream(PassportService.EF_CARD_ACCESS, PassportService.DEFAULT_MAX_BLOCKSIZE))
            cardAccess.securityInfos.filterIsInstance<PACEInfo>().firstOrNull()?.let { info ->
                featureStatus.markSacPresent()
                service.doPACE(bacKey, info.objectIdentifier, PACEInfo.toParameterSpec(info.parameterId), null)
                paceSucceeded = true
            }
        } catch (e: Exception) {
            Log.d(TAG, "PACE not used: $e")
        }
        // The select is told whether PACE has already set up secure messaging.
        service.sendSelectApplet(paceSucceeded)
        if (!paceSucceeded) {
            try {
                // BAC runs only when PACE did not succeed.
                service.doBAC(bacKey)
                featureStatus.setBacStatus(FeatureAvailability.PRESENT)
            } catch (e: CardServiceException) {
                // "card": the key from the scanned MRZ was refused (NfcActivity shows the wrong-MRZ text)
                service.close()
                // The service is closed before rethrowing, so the refused session is not left
                // open; SW_NONE is used because the message carries no status word.
                throw CardServiceException("card", e, CardServiceException.SW_NONE)
            }
        }
        // The returned service is open and authenticated, and the caller must close it.
        return service
    }

    /**
     * Example: a null error is reported as "null", since toString on a null value gives that text;
     * an exception without a message is reported through its toString.
     */
    fun fail(error: Throwable?) {
        Log.d(TAG, "NFC read failed: $error")
        readState = ReadState.FAILED
        viewModel.setError(error?.message ?: error.toString())
    }

    fun releaseDisposables() {
        // clear disposes the current subscriptions but keeps the container usable for later reads,
        // unlike dispose.
        disposables.clear()
    }

    companion object {
        private const val TAG = "NfcRepository"
        /**
         * Each READ BINARY asks for 0xDF bytes, 223; a shorter answer ends the file.
         */
        private const val BLOCK_SIZE = 0xDF
        private val PASSPORT_GROUPS = setOf(2, 7, 11, 12, 14, 15)

        // Oman ID card files: DG1 (civil number, dates, place of issue), DG2 (photo), DG4 (names),
        // DG6 (birth, nationality, gender), DG10 (visa), DG11 (company), DG13 (sponsor)
        val ID_CARD_FILES = listOf(
            PassportService.EF_DG1, PassportService.EF_DG2, PassportService.EF_DG4, PassportService.EF_DG6,
            PassportService.EF_DG10, PassportService.EF_DG11, PassportService.EF_DG13
        )

        /**
         * Set by init; reading it before any NfcRepository has been built throws.
         */
        lateinit var current: NfcRepository
    }
}
