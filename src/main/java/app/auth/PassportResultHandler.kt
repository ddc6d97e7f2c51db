/*
 * Acts as the ScanPresenter for a chip read. It forwards loading and progress to the host's view
 * model, maps a Passport into DocumentData, AdditionalPersonDetails and ChipInfo, and stores them
 * on host.personRecord. The document type comes from the MRZInfo given at construction.
 * handlePassport stores all results before calling startNfcReading, and errors go to host.fail.
 */
package app.auth

import app.nfc.data.ChipInfo
import app.nfc.data.DateUtils
import app.nfc.data.DocumentData
import app.nfc.data.NfcRepository
import app.nfc.data.ScanPresenter
import app.nfc.data.Verdict
import rentabex.verify.sdk.model.AdditionalPersonDetails
import rentabex.verify.sdk.model.DocumentType
import rentabex.verify.sdk.model.Passport
import org.jmrtd.lds.icao.MRZInfo

class PassportResultHandler(
    private val host: NfcRepository,
    private val mrzInfo: MRZInfo
) : ScanPresenter {

    /* ---------- progress ---------- */

    override fun showLoading() {
        // postValue may be called from a worker thread; the value reaches observers on the main
        // thread.
        host.viewModel.isBusy.postValue(true)
    }

    override fun postProgress(pct: Int?) {
        // pct!! throws if progress arrives as null.
        host.viewModel.progressValue.postValue(pct!!)
    }

    /* ---------- success ---------- */

    override fun handlePassport(passport: Passport?) {

        // Stays OTHER unless the MRZ document code is exactly "I" or "P".
        var documentType = DocumentType.OTHER                 // defined early
        val documentData = DocumentData()
        val additionalDetails = AdditionalPersonDetails()
        val chipInfo = ChipInfo()

        /* names */
        val secondaryName = passport!!.personDetails!!.secondaryIdentifier!!.replace("<", " ").trim { it <= ' ' }
        val primaryName   = passport.personDetails!!.primaryIdentifier!!.replace("<", " ").trim { it <= ' ' }

        /* core document data */
        documentData.setOptionalData(passport.personDetails!!.optionalData1)
        // passport!! and personDetails!! throw if either is null; every core field is read from
        // personDetails.
        documentData.setGender(passport.personDetails!!.gender.toString())
        documentData.setDateOfBirth(DateUtils.formatMrzDate(passport.personDetails!!.dateOfBirth))
        documentData.setDateOfExpiry(DateUtils.formatMrzDate(passport.personDetails!!.dateOfExpiry))
        documentData.setDocumentNumber(passport.personDetails!!.documentNumber)
        documentData.setNationality(passport.personDetails!!.nationality)
        documentData.setIssuingState(passport.personDetails!!.issuingState)

        /* verification flags */
        passport.verificationStatus!!.verdict()
        Verdict.UNKNOWN   // unused

        /* document class */
        if ("I" == mrzInfo.documentCode) {
            // Taken from the constructor's mrzInfo, not the chip data: "I" gives OMAN_ID, "P"
            // gives Passport, and a code such as "ID" stays OTHER.
            documentType = DocumentType.OMAN_ID
        } else if ("P" == mrzInfo.documentCode) {
            documentType = DocumentType.Passport
        }

        /* photos / sig */
        documentData.setFace(passport.face)
        documentData.setSignature(passport.signature)

        /* additional details */
        if (passport.additionalPersonDetails != null) {
            additionalDetails.custodyInformation =
                passport.additionalPersonDetails!!.custodyInformation
            // nameOfHolder!! throws if absent, and every "null " substring is removed, so "null
            // AAA" becomes "AAA".
            additionalDetails.nameOfHolder =
                passport.additionalPersonDetails!!.nameOfHolder!!.replace("null ", "")
            additionalDetails.fullDateOfBirth =
                DateUtils.formatFullDate(passport.additionalPersonDetails!!.fullDateOfBirth)
            additionalDetails.otherNames =
                passport.additionalPersonDetails!!.otherNames
            additionalDetails.otherValidTDNumbers =
                passport.additionalPersonDetails!!.otherValidTDNumbers
            additionalDetails.permanentAddress =
                passport.additionalPersonDetails!!.permanentAddress
            additionalDetails.personalNumber =
                passport.additionalPersonDetails!!.personalNumber
            additionalDetails.personalSummary =
                passport.additionalPersonDetails!!.personalSummary
            additionalDetails.placeOfBirth =
                passport.additionalPersonDetails!!.placeOfBirth
            additionalDetails.profession =
                passport.additionalPersonDetails!!.profession
            additionalDetails.proofOfCitizenship =
                passport.additionalPersonDetails!!.proofOfCitizenship
            additionalDetails.tag =
                passport.additionalPersonDetails!!.tag
            additionalDetails.tagPresenceList =
                passport.additionalPersonDetails!!.tagPresenceList
            additionalDetails.telephone =
                passport.additionalPersonDetails!!.telephone
            additionalDetails.title =
                passport.additionalPersonDetails!!.title
            host.personRecord.setAdditionalPersonDetails(additionalDetails)
        } else {
            // Joins the raw primary and secondary identifiers with one space, so fillers remain:
            // "AAA" and "BBB<<" give "AAA BBB<<".
            val fullName = "${passport.personDetails!!.primaryIdentifier} ${passport.personDetails!!.secondaryIdentifier}"
            additionalDetails.nameOfHolder = fullName
            host.personRecord.setAdditionalPersonDetails(additionalDetails)
        }

        /* DG14 */
        if (passport.dg14File != null) {
            // This chipInfo reaches personRecord only through the block below, so DG14 data is
            // kept only when additionalDocumentDetails is also present.
            chipInfo.setSecurityInfos(passport.dg14File!!.securityInfos.toString())
        }

        /* additional document details */
        if (passport.additionalDocumentDetails != null) {
            chipInfo.setIssuingAuthority(passport.additionalDocumentDetails!!.issuingAuthority)
            chipInfo.setDateOfIssue(DateUtils.formatFullDate(passport.additionalDocumentDetails!!.dateOfIssue))
            chipInfo.setPersonalizationSerialNumber(passport.additionalDocumentDetails!!.personalizationSystemSerialNumber)
            chipInfo.setPersonalizationDateTime(passport.additionalDocumentDetails!!.dateAndTimeOfPersonalization)
            host.personRecord.setChipInfo(chipInfo)
        }

        // Both keys are stored on every call, with no null check here.
        host.personRecord.setRsaPublicKey(passport.rasPublicKey)
        host.personRecord.setEcdsaPublicKey(passport.ecdsaPublicKey)

        /* callbacks */
        host.personRecord.setDocumentType(documentType)
        host.personRecord.setDocumentData(documentData)
        // personRecord holds the type and data before the view model continues.
        host.viewModel.startNfcReading()
    }

    /* ---------- failure ---------- */

    override fun handleError(error: Throwable?) {
        // The error, null included, goes unchanged to host.fail.
        host.fail(error)
    }
}
