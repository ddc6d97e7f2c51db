/*
 * Reads passport MRZ text from ML Kit recognition results and turns it into document fields.
 * parseTextBlocks looks at each recognized element for a data line and a name line. It keeps the
 * first match of each in instance state and copies pieces into the shared DocumentRecord
 * singleton. validateResult then slices the kept data line at fixed offsets, fills ScanDocument
 * and DocumentRecord, and sets UiStateHolder flags. It only does this once parseTextBlocks has
 * stored both lines; otherwise it just clears isBusy.
 */
package app.auth

import android.content.Context
import app.nfc.data.DocumentRecord
import app.nfc.data.ScanDocument
import app.camera.live.OmanIdCardReaderHelper
import app.auth.viewmodel.UiStateHolder
import com.google.mlkit.vision.text.Text
import rentabex.verify.sdkNew.R
import java.util.Objects
import java.util.regex.Pattern

class PassportMrzScanner(private val cameraXLiveData: UiStateHolder, private val scanDocument: ScanDocument, private val context: Context) {

    /**
     * Both lines start empty and are assigned only while empty, so the first matching element of
     * each kind is kept for the life of this instance.
     */
    private var documentLine: String = ""
    private var nameLine: String = ""

    companion object {
        /**
         * The first character is always kept. Any later 'K' is dropped when both of its neighbours
         * are '<' or when it is the last character. After that, the regex removes any K run that
         * stands alone between non-word characters such as '<'. Example: "AB<KK<CD" keeps both K
         * in the loop, because each has a K neighbour, and the regex then strips "KK", giving
         * "AB<<CD".
         */
        fun stripFillerChars(mcl: String): String {
            val sb = StringBuilder()

            for (i in mcl.indices) {
                if (i != 0) {
                    if (mcl[i] == 'K') {
                        if (i == mcl.length - 1) {
                            if (mcl[i] != 'K') {
                                sb.append(mcl[i])
                            }
                        } else {
                            // a 'K' between two fillers is a misread filler and is dropped
                            if (mcl[i - 1] != '<' && mcl[i + 1] != '<') {
                                sb.append(mcl[i])
                            } else if (mcl[i - 1] != '<' || mcl[i + 1] != '<') {
                                sb.append(mcl[i])
                            }
                        }
                    } else {
                        sb.append(mcl[i])
                    }
                } else {
                    sb.append(mcl[i])
                }
            }

            return sb.toString().replace("\\bK+\\b".toRegex(), "")
        }

    }

    /**
     * Runs only while the hint equals the e-passport string, ignoring case; requireNonNull throws
     * if the hint is null. Each element is tried on its own, so an MRZ line must arrive as one
     * element longer than 30 characters.
     */
    fun parseTextBlocks(textBlocks: List<Text.TextBlock>) {
        if (Objects.requireNonNull(cameraXLiveData.hint.value).equals(context.getString(R.string.e_passport), true)) {

            var mrzTextTemp = ""
            for (i in textBlocks.indices) {
                val lines: List<Text.Line> = textBlocks[i].lines
                for (j in lines.indices) {
                    val words: List<Text.Element> = lines[j].elements
                    for (k in words.indices) {
                        try {
                            if (words[k].text.length > 30) {
                                var dateText = ""
                                // Characters 10 to 12 get '0' turned into 'O'. The replace below
                                // swaps every occurrence of that slice in the element, not only at
                                // that position, so "X0Y" becomes "XOY" wherever it appears.
                                dateText = words[k].text.substring(10, 13)
                                val date = dateText
                                dateText = dateText.replace("0", "O")
                                mrzTextTemp = words[k].text.replace(date, dateText).replace("\u00ab", "<")

                                // p uses find(), so the data-line fields may sit anywhere in the
                                // element. p2 uses matches(), so the whole element must be exactly
                                // 44 characters: 'P', one character, 3 letters and 39 more.
                                val p = Pattern.compile("([A-Z0-9<]{9})([0-9]{1})([A-Z]{3})([0-9]{6})([0-9]{1})([M|F|X|<]{1})([0-9]{6})([0-9]{1})")
                                val p2 = Pattern.compile("(P[A-Z0-9<]{1})([A-Z]{3})([A-Z0-9<]{39})")
                                val m = p.matcher(mrzTextTemp)
                                val m2 = p2.matcher(mrzTextTemp)

                                // documentLine keeps the element as read, before the 0-to-O
                                // change.
                                if (m.find() && documentLine.isEmpty()) {
                                    documentLine = words[k].text

                                    DocumentRecord.getInstance().mrzLine = documentLine.replace("\u00ab", "<")

                                }
                                if (m2.matches() && nameLine.isEmpty()) {

                                    val name = stripFillerChars(mrzTextTemp)

                                    DocumentRecord.getInstance().personalNumber = name
                                    // The slice drops the first five characters and the last one.
                                    // For "P<XXXAAA<<BBB<<<", temp is "AAA<<BBB<<" and the trimmed
                                    // value is "AAA  BBB".
                                    val temp = name.substring(5, name.length - 1)
                                    nameLine = temp.replace("<", " ")

                                    DocumentRecord.getInstance().documentNumber = nameLine.trim { it <= ' ' }
                                    DocumentRecord.getInstance().surname = name.substring(2, 5)
                                    DocumentRecord.getInstance().givenNames = name.substring(0, 1)

                                }
                            }

                        } catch (e: Exception) {
                            // Any exception, such as a substring past the end, is printed and the
                            // loop moves on to the next element.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun validateResult() {

        if (documentLine.isNotEmpty() && nameLine.isNotEmpty()) {
            // The offsets count from index 0 of documentLine and skip indices 9 and 19. Stored
            // lines are longer than 30 characters, so every slice up to index 27 is in range.
            var documentNumber = documentLine.substring(0, 9)
            val nationality = documentLine.substring(10, 13)
            val dateOfBirth = documentLine.substring(13, 19)
            val sex = documentLine.substring(20, 21)
            cameraXLiveData.description.value = documentLine.substring(21, 27)

            var issuingState = nationality
            var dobStr = dateOfBirth
            var sexStr = sex
            var expiryStr = cameraXLiveData.description.value

            //Correct the values according to the place of the above data in the Passport
            issuingState = OmanIdCardReaderHelper.toAlphaChars(issuingState)
            dobStr = OmanIdCardReaderHelper.toNumericChars(dobStr)
            sexStr = OmanIdCardReaderHelper.toAlphaChars(sexStr)
            // also writes the numeric form back into description, which the checks and assignments
            // below read.
            expiryStr = OmanIdCardReaderHelper.toNumericChars(cameraXLiveData.description.value.toString()).also { cameraXLiveData.description.value = it }
            documentNumber = documentNumber.replace("O", "0")

            if (documentNumber.isNotEmpty())
                if (dobStr.isNotEmpty())
                    // !! throws if description holds null.
                    if (cameraXLiveData.description.value?.isNotEmpty()!!)
                        if (issuingState.isNotEmpty())
                            if (sexStr.isNotEmpty()) {

                                scanDocument.documentNo = documentNumber
                                scanDocument.dateOfBirth = dobStr
                                scanDocument.expiryDate = cameraXLiveData.description.value.toString()
                                DocumentRecord.getInstance().dateOfBirth = documentNumber
                                DocumentRecord.getInstance().dateOfExpiry = dobStr
                                DocumentRecord.getInstance().nationality = cameraXLiveData.description.value.toString()
                                DocumentRecord.getInstance().issuingState = issuingState
                                DocumentRecord.getInstance().sex = sexStr
                                // On success the overlay is hidden, the retry and dialog flags are
                                // raised, isBusy stays true and the method returns. Every other
                                // path ends with isBusy false.
                                cameraXLiveData.overlayShown.value = false
                                cameraXLiveData.showRetry.value = true
                                cameraXLiveData.isBusy.value = true
                                cameraXLiveData.showDialog.value = true

                                return
                            }
            cameraXLiveData.isBusy.value = false
        } else {
            cameraXLiveData.isBusy.value = false
        }
    }

}
