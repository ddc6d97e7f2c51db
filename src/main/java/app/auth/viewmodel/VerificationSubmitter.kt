/*
 * Builds and submits the final DocumentVerification once metadata is available. It combines MRZ
 * scan fields from the default DocumentRecord, NFC fields parsed from DG files (ID) or from
 * NfcRepository (passport), a liveness block and image artifacts. The shared resultFlag carries
 * NFC parse failures from invoke into the submitted status.
 */
package app.auth.viewmodel

import app.nfc.data.ArtifactType
import app.nfc.data.DocumentRecord
import app.nfc.data.NfcRepository
import app.nfc.data.ScanDocument
import app.nfc.data.SdkState
import app.nfc.data.SessionHolder
import app.nfc.model.Dg10File
import app.nfc.model.Dg11File
import app.nfc.model.Dg13File
import app.nfc.model.Dg1File
import app.nfc.model.Dg4File
import app.nfc.model.Dg6File
import kotlin.jvm.internal.Ref
import rentabex.verify.sdk.VerifySDKManager
import rentabex.verify.sdk.model.Artifacts
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.Liveness
import rentabex.verify.sdk.model.MainData
import rentabex.verify.sdk.model.MetaDataModel
import rentabex.verify.sdk.model.NFC
import rentabex.verify.sdk.model.Scan

/**
 * Implemented as a function type so MetaDataCollector can call it with the collected
 * MetaDataModel. docType is 1 for ID and 2 for passport, as chosen in startVerification.
 */
class VerificationSubmitter(
    private val viewModel: SkipNfcLiveNessViewModel,
    private val docType: Int,
    private val resultFlag: Ref.BooleanRef,
    private val callback: ViewModelHolder
) : (MetaDataModel) -> Unit {

    override fun invoke(metaData: MetaDataModel) {
        val record = DocumentRecord.DEFAULTS.document()
        val currentDoc = ScanDocument.current()

        // NFC data is sent only when scanning is enabled and the session has not expired;
        // otherwise an empty NFC() goes out.
        val shouldReadNfc = SdkState.nfcScanningEnabled && !SessionHolder.session().expired
        val livenessPassed = viewModel.skipNfcLiveNessLiveData.livenessPassed.value

        // startVerification only produces 1 or 2, so the empty Scan() branch applies only to other
        // callers.
        val scanData: Scan = if (docType == 1 || docType == 2) {
            // listOfNotNull drops missing lines. For example, personalNumber "A", mrzLine "B" and
            // a null placeOfBirth join to "A\nB".
            var segments = listOfNotNull(
                record.personalNumber,
                record.mrzLine,
                record.placeOfBirth
            )

            // Passports use only the first two MRZ segments.
            if (docType == 2) {
                segments = listOfNotNull(record.personalNumber, record.mrzLine)
            }

            val mrz = segments.joinToString("\n")
            // Strips MRZ filler characters, so "SMITH<<" becomes "SMITH". A null surname becomes
            // "".
            val surname = record.surname?.replace("<","") ?: ""

            // Gender is "Female" only for "f" in either case. Any other value, including null,
            // maps to "Male".
            Scan(
                mrzValue = mrz,
                lastName = surname,
                firstName = record.givenNames ?: "",
                scanExpiryDate = currentDoc.expiryDate?.let { DocumentRecord.convertShortDate(it) } ?: "",
                scanDOB = currentDoc.dateOfBirth?.let { DocumentRecord.convertShortDate(it) } ?: "",
                scanMRZIDNO = record.documentNumber ?: "",
                nationality = record.issuingState ?: "",
                scanSurName = record.scanSurName ?: "",
                gender = if (record.sex.equals("f", ignoreCase = true)) "Female" else "Male"
            )
        } else {
            Scan()
        }

        // Parse failures and unknown types yield null, and the trailing elvis turns that into an
        // empty NFC().
        val nfcData: NFC = when {
            !shouldReadNfc -> NFC()
            docType == 1 -> try {
                val dg1 = Dg1File(record.dg1File)
                val dg4 = Dg4File(record.dg4File)
                val dg6 = Dg6File(record.dg6File)
                val dg10 = Dg10File(record.dg10File)
                val dg13 = Dg13File(record.dg13File)
                val dg11 = Dg11File(record.dg11File)

                val documentCode = if (dg1.documentCode!!.startsWith("\\u")) SessionHolder.decode(dg1.documentCode) else dg1.documentCode
                val fullNameArabic = if (dg6.textField4!!.startsWith("\\u")) SessionHolder.decode(dg6.textField4) else dg6.textField4
                val firstNameArabic = if (dg4.firstText!!.startsWith("\\u")) SessionHolder.decode(dg4.firstText) else dg4.firstText
                val nationalityArabic = if (dg6.textField1!!.startsWith("\\u")) SessionHolder.decode(dg6.textField1) else dg6.textField1
                val genderArabic = if (dg6.textField2!!.startsWith("\\u")) SessionHolder.decode(dg6.textField2) else dg6.textField2
                val placeOfIssueArabic = if (dg6.textField3!!.startsWith("\\u")) SessionHolder.decode(dg6.textField3) else dg6.textField3

                // The arguments are positional, so their order must match the NFC constructor. The
                // expiry conversion of hexValue3 appears in two positions.
                NFC(
                    dg4.secondText,
                    dg6.textField5,
                    dg6.textField6,
                    fullNameArabic!!,
                    dg11.date ?: "",
                    dg13.textValue ?: "",
                    nationalityArabic!!,
                    documentCode!!,
                    dg1.hexValue1,
                    dg1.placeOfIssueEnglish,
                    dg1.hexValue3?.let { DocumentRecord.convertShortDate(it) } ?: "",
                    dg13.hexValue1 ?: "",
                    dg1.hexValue2?.let { DocumentRecord.convertShortDate(it) } ?: "",
                    firstNameArabic!!,
                    dg11.name ?: "",
                    genderArabic!!,
                    placeOfIssueArabic!!,
                    dg11.address ?: "",
                    dg10.hexValue1 ?: "",
                    dg6.hexField?.let { DocumentRecord.convertShortDate(it) } ?: "",
                    dg1.hexValue3?.let { DocumentRecord.convertShortDate(it) } ?: ""
                )
            } catch (e: Exception) {
                // Any failure, including the !! null checks, sets resultFlag to false, so status
                // becomes 2 while an empty NFC block is still submitted.
                e.printStackTrace()
                resultFlag.element = false
                null
            }

            // Passport data comes from the current NfcRepository rather than the DocumentRecord.
            // documentData and additionalPersonDetails must be present, or !! throws into the
            // catch.
            docType == 2 -> try {
                val nfcRepo = NfcRepository.current
                val passport = nfcRepo.personRecord
                val doc = passport.documentData!!
                val details = passport.additionalPersonDetails!!
                val chip = passport.chipInfo

                // Only the first place-of-birth entry is used, and an empty or null list gives "".
                val place = details.placeOfBirth?.getOrNull(0) ?: ""
                // Removes every "null " fragment from the holder name, so "null JOHN" becomes
                // "JOHN".
                val holderName = details.nameOfHolder!!.replace("null ","")
                val nfcId = doc.optionalData
                val authority = doc.gender
                val scanAuthority = doc.gender
                val profession = details.profession ?: ""
                val title = details.title ?: ""
                val scanNationality = doc.nationality
                val scanPlace = doc.issuingState
                val mrzIdNo = doc.documentNumber
                val nfcNationality = doc.issuingState
                val scanValue = doc.dateOfExpiry
                val scanFullName = chip?.personalizationSerialNumber ?: ""
                val nfcFullName = chip?.personalizationDateTime ?: ""

                NFC(
                    holderName,
                    nfcId,
                    authority,
                    scanAuthority,
                    profession,
                    title,
                    scanNationality,
                    scanPlace,
                    mrzIdNo,
                    nfcNationality,
                    scanValue,
                    scanFullName,
                    nfcFullName,
                    details.nameOfHolder ?: "",
                    details.profession ?: "",
                    place,
                    doc.nationality,
                    details.permanentAddress?.getOrNull(0) ?: "",
                    chip?.personalizationSerialNumber ?: "",
                    doc.dateOfBirth,
                    doc.dateOfExpiry
                )
            } catch (e: Exception) {
                e.printStackTrace()
                resultFlag.element = false
                null
            }

            else -> null
        } ?: NFC()

        // livenessPassed is nullable, so only an explicit true counts. Null or false both give a
        // default Liveness().
        val livenessData = if (livenessPassed == true) {
            // The let ignores the document it is called on and always builds Liveness(false,
            // false, "0").
            DocumentRecord.DEFAULTS.document().let { Liveness(false, false, "0") }
        } else {
            Liveness()
        }

        val mainData = MainData(
            scan = scanData,
            nfc = nfcData,
            liveness = livenessData
        )
        // Each artifact type that is missing from the map is sent as an empty string.
        val artifactMap = DocumentRecord.DEFAULTS.document().artifactFiles
        val artifacts = Artifacts(
            frontSideImage = artifactMap[ArtifactType.DOCUMENT_FRONT] ?: "",
            backSideImage = artifactMap[ArtifactType.DOCUMENT_BACK] ?: "",
            ocrFaceImage = artifactMap[ArtifactType.FACE_IMAGE] ?: "",
            nfcFaceImage = artifactMap[ArtifactType.NFC_FACE_IMAGE] ?: "",
            livenessImage = artifactMap[ArtifactType.SELFIE] ?: "",
            livenessImageWithoutBg = artifactMap[ArtifactType.LIVENESS] ?: ""
        )

        val verify = DocumentVerification(
            metaDataModel = metaData,
            type = docType,
            data = mainData,
            artifacts = artifacts,
            status =  if (resultFlag.element) 1 else 2
        )

        VerifySDKManager.getInstance().submitVerification(verify)
    }
}
