// Stands in for the phone's NFC controller: a Robolectric shadow of IsoDep whose transceive reaches the chip
// emulator in the field under the tag's id, and the tap that hands a Tag to the activity holding foreground dispatch.
package stubs.nfc

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(IsoDep::class)
class ShadowChipIsoDep : ShadowIsoDep() {
    @RealObject
    private lateinit var isoDep: IsoDep

    @Implementation
    override fun __constructor__(tag: Tag) {
        Shadow.invokeConstructor(IsoDep::class.java, isoDep, ClassParameter.from(Tag::class.java, tag))
    }

    @Implementation
    override fun transceive(data: ByteArray): ByteArray {
        val key = isoDep.tag.id.contentToString()
        val chip = field[key]?.takeIf { (answers.merge(key, -1, Int::plus) ?: 0) >= 0 } ?: throw TagLostException("Tag was lost.")
        return chip.transceive(data)
    }

    companion object {
        private val field = ConcurrentHashMap<String, ChipEmulator>()
        private val answers = ConcurrentHashMap<String, Int>()

        @Resetter
        @JvmStatic
        fun reset() {
            field.clear()
            answers.clear()
        }

        // Holds the chip to the phone: it answers `apdus` commands, then leaves the field (the tag is lost)
        fun tap(controller: ActivityController<out Activity>, chip: ChipEmulator, apdus: Int = Int.MAX_VALUE) {
            val key = chip.uid.contentToString()
            field[key] = chip
            answers[key] = apdus
            val dispatch = shadowOf(NfcAdapter.getDefaultAdapter(controller.get())).intent
                ?: error("no activity holds NFC foreground dispatch")
            val tag = Tag.createMockTag(chip.uid, intArrayOf(TagTechnology.ISO_DEP, TagTechnology.NFC_A), arrayOf(Bundle(), Bundle()), 0L)
            controller.newIntent(Intent(shadowOf(dispatch).savedIntent).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, chip.uid))
        }
    }
}
