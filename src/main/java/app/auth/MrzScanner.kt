/*
 * Pulls Oman ID card fields out of OCR text lines into the shared DocumentRecord.DEFAULTS.record
 * and the UiStateHolder. The holder's done, editable and saving flags act as pending tasks. Each
 * one allows a single kind of line to be parsed, and it is cleared once that line's values are
 * stored. processTextLines is meant to be called again for each new frame. Once the needed record
 * fields are set, it either re-arms the flags or copies the holder's title, subtitle and
 * description into scanDocument and opens a dialog. detectCardType arms the same flags when the
 * text names the issuer and a card type.
 */
package app.auth

import app.auth.viewmodel.UiStateHolder
import app.camera.live.OmanIdCardReaderHelper
import app.nfc.data.DocumentRecord
import app.nfc.data.ScanDocument
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

class MrzScanner(
    private val cameraXLiveData: UiStateHolder,
    private val scanDocument: ScanDocument,
) {
    /**
     * Removes stray 'K' characters (OCR misreads of '<') from an MRZ string:
     * a trailing 'K', a 'K' between two '<' and standalone runs of 'K'.
     */
    private fun stripFillers(input: String): String {
        // The first character is always kept, even a 'K'. For example, "A<K<B" becomes "A<<B" and
        // "ABK" becomes "AB".
        val sb = StringBuilder()
        for (i in input.indices) {
            if (i == 0) {
                sb.append(input[i])
                continue
            }
            if (input[i] == 'K') {
                if (i == input.length - 1) {
                    if (input[i] != 'K') sb.append(input[i])
                    continue
                }
                if (input[i - 1] == '<' && input[i + 1] == '<') continue
            }
            sb.append(input[i])
        }
        // Runs of 'K' bounded by '<' or the string ends are removed. For example, "ABC<KK<"
        // becomes "ABC<<".
        return sb.toString().replace("\\bK+\\b".toRegex(), "")
    }

    /**
     * Processes raw OCR text lines to extract MRZ data and detect document type.
     */
    fun processTextLines(textAll: Array<String>) {
        var strSex = DocumentRecord.DEFAULTS.record.sex
        val idPattern = Pattern
            .compile("([A|C|I][A-Z0-9<K]{1})([A-Z]{3})([A-Z0-9<]{9})([0-9]{1})")
        val mrzPattern1 = Pattern
            .compile("([0-9]{6})([0-9]{1})([MFX]{1})([0-9]{6})([0-9]{1})([A-Z]{3})([A-Z0-9<]{11})([A-Z0-9<]{1})")
        val placeOfPattern = Pattern
            .compile("([A-Z]+)<([A-Z<]+)")

        // Until the holder is active, the joined text of all lines is checked against the issuer
        // name, and the holder is activated on a match.
        if (cameraXLiveData.active.value == false) {
            val isOmanCard = OmanIdCardReaderHelper.isSimilarToIssuerIgnoreCase(
                java.lang.String.join(" ", *textAll)
            )
            if (isOmanCard) cameraXLiveData.activate()
        }

        if (cameraXLiveData.active.value == true) {
            if (cameraXLiveData.done.value == true
                || cameraXLiveData.editable.value == true
                || cameraXLiveData.saving.value == true
            ) {
                // Each line is tried against all three patterns. Only patterns whose flag is still
                // set store anything.
                for (line in textAll) {
                    var str0 = line.replace(" ", "")
                    var subName = ""
                    str0 = stripFillers(str0)
                    var arrStr0 = StringBuilder(str0.replace("\u00AB", "<"))
                    val matcher0 = placeOfPattern.matcher(arrStr0.toString())
                    var line001 = line.replace("NAME ", "")
                    // The padded place-of-birth value is built from the unstripped line, with
                    // spaces turned into '<'.
                    val rawplaceOfBirth = StringBuilder(line001.replace(" ", "<"))

                    // A name-like line such as "ABC<DEF" is stored only while saving is pending.
                    // Clearing saving stops later lines from overwriting it.
                    if (matcher0.matches() && cameraXLiveData.saving.value == true) {
                        subName = arrStr0.toString()
                            .replace("<", " ")
                            .replace("\u00AB", " ")
                            .trim { it <= ' ' }
                        DocumentRecord.DEFAULTS.record.documentNumber = subName
                        for (i in 0 until 30 - rawplaceOfBirth.length) rawplaceOfBirth.append("<")
                        val placeOfBirth = stripFillers(rawplaceOfBirth.toString())
                        DocumentRecord.DEFAULTS.record.placeOfBirth = placeOfBirth.replace("\u00AB", "<")
                        cameraXLiveData.setSaving(false)
                    }

                    var rawCadenaAltered = arrStr0.toString()
                    // A '0' read just before "MN" is turned back into 'O' from there on
                    if (arrStr0.indexOf("MN") > 1 && arrStr0[arrStr0.indexOf("MN") - 1] == '0') {
                        val originalCadena = arrStr0.substring(0, arrStr0.indexOf("MN") - 1)
                        var cadenaDesdeO = arrStr0.substring(arrStr0.indexOf("MN") - 1)
                        if (cadenaDesdeO.startsWith("0")) cadenaDesdeO = cadenaDesdeO.replace("0", "O")
                        rawCadenaAltered = originalCadena + cadenaDesdeO
                    }

                    val lastChar = rawCadenaAltered.lastOrNull() ?: ' '
                    // A final 'O' or 'o' becomes '0'. For example, "…X1O" becomes "…X10".
                    if (Character.isLetter(lastChar) && (lastChar == 'O' || lastChar == 'o')) {
                        rawCadenaAltered = rawCadenaAltered.substring(0, rawCadenaAltered.length - 1) + "0"
                    }

                    // Lines of 25 to 29 characters ending in a digit are padded to 30 by inserting
                    // '<' before the last character. For example, a 28-character line gains two
                    // '<' ahead of its final digit.
                    if (rawCadenaAltered.length in 25..29 && Character.isDigit(rawCadenaAltered[rawCadenaAltered.length - 1])) {
                        val flexibleCadena = StringBuilder(rawCadenaAltered)
                        for (i in 0 until 30 - rawCadenaAltered.length) {
                            flexibleCadena.insert(flexibleCadena.length - 1, '<')
                        }
                        rawCadenaAltered = flexibleCadena.toString()
                    }

                    // mrzPattern1 adds up to 6+1+1+6+1+3+11+1 = 30 characters, so matches() needs
                    // a full 30-character line.
                    val matcher2 = mrzPattern1.matcher(
                        OmanIdCardReaderHelper.buildMrzLine(rawCadenaAltered)
                    )
                    val personalInfoLine = if (arrStr0.length > 15) arrStr0.substring(0, 15) else arrStr0.toString()
                    // idPattern spans 1+1+3+9+1 = 15 characters, which is why only the first 15
                    // characters are tested.
                    val matcher = idPattern.matcher(personalInfoLine)

                    if (matcher.matches() && cameraXLiveData.done.value == true) {
                        // The line is padded with '<' up to 30 characters. A line of 30 or more is
                        // left unchanged.
                        for (i in 0 until 30 - arrStr0.length) arrStr0.append("<")
                        DocumentRecord.DEFAULTS.record.personalNumber = arrStr0.toString()
                        // Group 3 (nine characters) becomes the title, group 2 (three letters)
                        // becomes the surname, and group 1 (two characters) becomes givenNames.
                        cameraXLiveData.setTitle(
                            OmanIdCardReaderHelper.toNumericChars(
                                Objects.requireNonNull(matcher.group(3))
                            )
                        )
                        DocumentRecord.DEFAULTS.record.surname =
                            OmanIdCardReaderHelper.toAlphaChars(
                                Objects.requireNonNull(matcher.group(2))
                            )
                        DocumentRecord.DEFAULTS.record.givenNames = matcher.group(1)
                        cameraXLiveData.setDone(false)
                    }

                    if (rawCadenaAltered.length == 30 && matcher2.matches()
                        && cameraXLiveData.editable.value == true
                    ) {
                        val mrzLine = OmanIdCardReaderHelper.buildMrzLine(rawCadenaAltered)
                        DocumentRecord.DEFAULTS.record.mrzLine = mrzLine
                        // Group 1 (the first six digits) becomes the subtitle, group 4 (the second
                        // six digits) the description, group 3 the sex letter M, F or X, and group
                        // 6 the issuing state.
                        cameraXLiveData.setSubtitle(matcher2.group(1))
                        cameraXLiveData.setDescription(matcher2.group(4))
                        strSex = matcher2.group(3) ?: ""
                        DocumentRecord.DEFAULTS.record.sex = strSex
                        DocumentRecord.DEFAULTS.record.issuingState = matcher2.group(6)
                        cameraXLiveData.setEditable(false)
                    }

                    // Once all three pending flags are cleared, the remaining lines are skipped.
                    if (cameraXLiveData.done.value == false
                        && cameraXLiveData.editable.value == false
                        && cameraXLiveData.saving.value == false
                    ) break
                }
            }
        }

        // Until the ID line, the MRZ line and the name line have all been stored, the frame only
        // clears busy.
        if (DocumentRecord.DEFAULTS.record.personalNumber == null
            || DocumentRecord.DEFAULTS.record.mrzLine == null
            || DocumentRecord.DEFAULTS.record.placeOfBirth == null
        ) {
            cameraXLiveData.setBusy(false)
            return
        }

        // An items value of false clears the displayed values and re-arms all three flags, so the
        // next frames parse every line kind again. A null items value does not take this branch.
        if (cameraXLiveData.items.value == false) {
            cameraXLiveData.setTitle(null)
            cameraXLiveData.setSubtitle(null)
            cameraXLiveData.setDescription(null)
            cameraXLiveData.setDone(true)
            cameraXLiveData.setEditable(true)
            cameraXLiveData.setSaving(true)
            cameraXLiveData.setBusy(false)
            return
        }

        // A missing or empty description means the MRZ line has not set it yet.
        if (cameraXLiveData.description.value == null
            || cameraXLiveData.description.value!!.length <= 0
        ) {
            cameraXLiveData.setBusy(false)
            return
        }

        // Title and subtitle must both be non-empty before anything is copied to scanDocument.
        if (cameraXLiveData.items.value == true
            && cameraXLiveData.title.value!!.isNotEmpty()
            && cameraXLiveData.subtitle.value!!.isNotEmpty()
        ) {
            val str0 = cameraXLiveData.title.value as String
            val str1 = cameraXLiveData.subtitle.value as String
            val str2 = cameraXLiveData.description.value as String

            try {
                if (str2.isNotEmpty()) {
                    // scanDocument receives title, subtitle and description as documentNo,
                    // dateOfBirth and expiryDate.
                    scanDocument.documentNo = str0
                    scanDocument.dateOfBirth = str1
                    scanDocument.expiryDate = str2

                    DocumentRecord.DEFAULTS.record.dateOfBirth = str0
                    DocumentRecord.DEFAULTS.record.dateOfExpiry = str1
                    DocumentRecord.DEFAULTS.record.nationality = str2
                    DocumentRecord.DEFAULTS.record.sex = strSex

                    // The overlay is swapped for the retry, spinner and dialog views, and busy is
                    // set to true.
                    cameraXLiveData.hideOverlay()
                    cameraXLiveData.showRetry()
                    cameraXLiveData.setBusy(true)
                    cameraXLiveData.showSpinner()
                    cameraXLiveData.showDialog()
                } else {
                    cameraXLiveData.setBusy(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cameraXLiveData.setBusy(false)
            }
        } else {
            cameraXLiveData.setBusy(false)
        }
    }

    /**
     * Detects whether the captured image corresponds to a valid Oman ID card
     * by checking text patterns (e.g. issuing country, document type keywords).
     */
    fun detectCardType(originalText: String) {
        // Removing spaces before the checks lets "SULTANATE OF OMAN" match "SULTANATEOFOMAN".
        // Newlines become spaces.
        val processedText = originalText
            .replace(" ", "")
            .uppercase(Locale.getDefault())
            .replace("\n", " ")
            .uppercase(Locale.getDefault())

        val hasOmanCountry = processedText.contains("SULTANATEOFOMAN")
        val hasIdCardKeyword = processedText.contains("IDENTITYCARD") ||
                processedText.contains("RESIDENTCARD")

        // Both the issuer name and either card keyword are required.
        if (hasOmanCountry && hasIdCardKeyword) {
            // Clearing the values and setting done and editable arms two of the three line parsers
            // used by processTextLines. Saving is not set here.
            cameraXLiveData.title.value = null
            cameraXLiveData.subtitle.value = null
            cameraXLiveData.description.value = null
            cameraXLiveData.ready.value = true
            cameraXLiveData.done.value = true
            cameraXLiveData.editable.value = true
            cameraXLiveData.showDialog.value = true
            cameraXLiveData.isBusy.value = true
        } else {
            cameraXLiveData.isBusy.value = false
        }
        // The spinner is hidden whether or not the card matched.
        cameraXLiveData.showSpinner.value = false
    }
}
