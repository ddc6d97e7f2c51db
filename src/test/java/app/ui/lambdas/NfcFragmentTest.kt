/*
 * Reads an emulated ID card chip through the NFC flow that NfcRun drives, then shows NfcFragment
 * in a plain FragmentActivity and checks the rows it builds from the DocumentRecord singleton. A
 * second pass clears dg10File and replaces the fragment to check which rows remain.
 */
package app.ui.lambdas

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import app.nfc.data.DocumentRecord
import nfc.ui.InfoRowAdapter
import org.jmrtd.BACKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rentabex.verify.sdk.ui.NfcRun
import rentabex.verify.sdkNew.R
import stubs.nfc.ChipEmulator
import stubs.nfc.ShadowChipIsoDep

@RunWith(RobolectricTestRunner::class)
class NfcFragmentTest {
    /**
     * Each two-digit pair is parsed as hex, so "20300228" becomes the bytes 0x20, 0x30, 0x02, 0x28
     * and the digits read back unchanged.
     */
    private fun bcd(digits: String) = digits.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    /**
     * Two bytes per character, low byte first.
     */
    private fun text(value: String) = value.toByteArray(Charsets.UTF_16LE)

    // An Oman ID card chip: civil number, dates, names, birth, visa, company and sponsor files
    private val card = ChipEmulator.idCard(byteArrayOf(7, 7, 1, 2), BACKey("12345678", "900115", "300228"), mapOf(
        0x0101 to listOf(0x2100 to bcd("12345678"), 0x4101 to bcd("20200301"), 0x4102 to bcd("20300228"), 0xA103 to text("مسقط"), 0xE104 to text("MUSCAT")),
        0x0102 to listOf(0x6205 to NfcRun.jpeg(50, 70, 0x3050A0)),
        0x0104 to listOf(0xA40A to text("سالم البلوشي"), 0xE40B to text("SALIM AL BALUSHI")),
        0x0106 to listOf(0x460F to bcd("19900115"), 0xA610 to text("عمان"), 0xA611 to text("MUSCAT"), 0xA612 to text("عماني"),
            0xA613 to text("ذكر"), 0xE614 to text("OMANI"), 0xE615 to text("MALE")),
        0x010A to listOf(0x2A20 to bcd("98765432"), 0x4A21 to bcd("20280101"), 0xAA22 to text("مسقط")),
        0x010B to listOf(0xAB23 to text("شركة رنتابكس"), 0xEB24 to text("RENTABEX LLC"), 0xAB25 to text("روي")),
        0x010D to listOf(0xAD2D to text("عمل"), 0x2D2E to bcd("11223344"), 0x4D2F to bcd("20230101"), 0x4D30 to bcd("20250101"))))

    @After
    fun tearDown() = NfcRun.stop()

    @Test
    fun idCardReadIsShownInRows() {
        NfcRun.start()
        val controller = NfcRun.scanned(R.string.id_card, "12345678", "900115", "300228")
        ShadowChipIsoDep.tap(controller, card)
        // Polls until the screen's view model reports the chip read.
        NfcRun.until { controller.get().viewModel.nfcLiveData.isNfcReading.value == true }
        assertNull(controller.get().failureDialog)
        // The record's files must be as long as the emulator's files, paired by position.
        assertEquals(listOf(0x0101, 0x0104, 0x0106).map { card.file(it).size },
            DocumentRecord.getInstance().run { listOf(dg1File, dg4File, dg6File) }.map { it!!.size })

        // The app shows the chip's data in the SDK's NfcFragment
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views can be found right afterwards.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NfcFragment()).commitNow()
        // The adapter's field map is keyed by the label string, so rows are looked up by resource
        // text.
        fun rows(id: Int) = (host.findViewById<RecyclerView>(id).adapter as InfoRowAdapter).fieldMap
        fun s(id: Int) = host.getString(id)
        assertEquals("SALIM AL BALUSHI", rows(R.id.recyclerview_personal_info)[s(R.string.idcardfullNameEnglish)])
        assertEquals("سالم البلوشي", rows(R.id.recyclerview_personal_info)[s(R.string.idcardfullNameArabic)])
        assertEquals("MALE", rows(R.id.recyclerview_personal_info)[s(R.string.idcardgenderEnglish)])
        assertEquals("12345678", rows(R.id.rcyclerview_document)[s(R.string.idcardidNumber)])
        assertEquals("MUSCAT", rows(R.id.rcyclerview_document)[s(R.string.idcardplaceOfIssueEnglish)])
        // The chip's bytes 20300228 are shown as an ISO date.
        assertEquals("2030-02-28", rows(R.id.rcyclerview_document)[s(R.string.idcardexpiryDate)])
        assertEquals("11223344", rows(R.id.recyclerview_visa)[s(R.string.idcardvisaNumber)])
        assertEquals("98765432", rows(R.id.recyclerview_sponser)[s(R.string.idcardPermitNumber)])
        assertEquals("RENTABEX LLC", rows(R.id.recyclerview_company)[s(R.string.idcardcompanyNameEnglish)])
        assertEquals("OMANI | 12345678", host.findViewById<TextView>(R.id.txt_doc_number).text.toString())
        val photo = (host.findViewById<ImageView>(R.id.img_profile).drawable as BitmapDrawable).bitmap
        // Same size as the JPEG the emulator serves, so the photo is decoded at full size.
        assertEquals(50 to 70, photo.width to photo.height)

        // A card with a sponsor file and no visa file shows both the visa number and the sponsor's dates
        DocumentRecord.getInstance().dg10File = null
        // A new fragment reads the changed record; the old one keeps what it built.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, NfcFragment()).commitNow()
        // The visa list stays visible with dg10File cleared.
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.recyclerview_visa).visibility)
        assertEquals("11223344", rows(R.id.recyclerview_visa)[s(R.string.idcardvisaNumber)])
        assertEquals("2025-01-01", rows(R.id.recyclerview_sponser)[s(R.string.idcardsponsorExpiryDate)])
    }
}
