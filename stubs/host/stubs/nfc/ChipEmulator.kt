// Stands in for a document's NFC chip (the card side of ISO 14443-4): the ICAO applet with BAC and secure messaging
// over the files it holds. JMRTD's SecureMessagingWrapper is reader-side only, so the card side is done here.
package stubs.nfc

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import net.sf.scuba.data.Gender
import net.sf.scuba.tlv.TLVInputStream
import net.sf.scuba.tlv.TLVUtil
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.Util
import org.jmrtd.lds.DataGroup
import org.jmrtd.lds.LDSFileUtil
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.jmrtd.protocol.BACProtocol

class ChipEmulator(val uid: ByteArray, key: BACKey, private val files: Map<Int, ByteArray>) {
    private val random = SecureRandom()
    private val zeroIv = IvParameterSpec(ByteArray(8))
    private val seed = BACProtocol.computeKeySeedForBAC(key)
    private val kEnc = Util.deriveKey(seed, Util.ENC_MODE)
    private val kMac = Util.deriveKey(seed, Util.MAC_MODE)
    private var appletSelected = false
    private var challenge: ByteArray? = null
    private var session: Triple<SecretKey, SecretKey, Long>? = null // KS.enc, KS.mac, SSC
    private var selected: ByteArray? = null

    fun file(fid: Int) = files.getValue(fid)

    @Synchronized
    fun transceive(apdu: ByteArray): ByteArray {
        val ins = apdu[1].toInt() and 0xFF
        val ext = apdu.size > 7 && apdu[4].toInt() == 0 // extended length: Lc in 3 bytes
        val lc = if (ext) ((apdu[5].toInt() and 0xFF) shl 8) or (apdu[6].toInt() and 0xFF) else if (apdu.size > 5) apdu[4].toInt() and 0xFF else 0
        val data = apdu.copyOfRange(if (ext) 7 else 5, (if (ext) 7 else 5) + lc)
        if ((apdu[0].toInt() and 0x0C) == 0x0C) return secure(apdu, data)
        session = null // a plain command ends secure messaging
        return when {
            ins == 0xA4 && apdu[2].toInt() == 4 -> {
                appletSelected = data.contentEquals(AID)
                sw(if (appletSelected) 0x9000 else 0x6A82)
            }
            !appletSelected -> sw(0x6A82) // EF.CardAccess and other files outside the applet: none here
            ins == 0x84 -> ByteArray(8).also { random.nextBytes(it); challenge = it } + sw(0x9000)
            ins == 0x82 -> mutualAuthenticate(data)
            else -> sw(0x6982)
        }
    }

    // BAC, ICAO 9303-11 4.3: check the reader's cryptogram, answer with ours and start secure messaging
    private fun mutualAuthenticate(data: ByteArray): ByteArray {
        val rndIcc = challenge ?: return sw(0x6985)
        if (data.size != 40 || !mac(kMac, Util.pad(data.copyOf(32), 8)).contentEquals(data.copyOfRange(32, 40))) return sw(0x6985)
        val s = cipher(Cipher.DECRYPT_MODE, kEnc).doFinal(data, 0, 32)
        if (!s.copyOfRange(8, 16).contentEquals(rndIcc)) return sw(0x6985)
        val rndIfd = s.copyOf(8)
        val kIcc = ByteArray(16).also { random.nextBytes(it) }
        val e = cipher(Cipher.ENCRYPT_MODE, kEnc).doFinal(rndIcc + rndIfd + kIcc)
        val keySeed = ByteArray(16) { (s[16 + it].toInt() xor kIcc[it].toInt()).toByte() }
        session = Triple(Util.deriveKey(keySeed, Util.ENC_MODE), Util.deriveKey(keySeed, Util.MAC_MODE),
            BACProtocol.computeSendSequenceCounter(rndIcc, rndIfd))
        challenge = null
        return e + mac(kMac, Util.pad(e, 8)) + sw(0x9000)
    }

    // Secure messaging, ICAO 9303-11 9.8: check DO'8E', decrypt DO'87', run the command, wrap the answer
    private fun secure(apdu: ByteArray, data: ByteArray): ByteArray {
        val (ksEnc, ksMac, ssc) = session ?: return sw(0x6988)
        val dos = LinkedHashMap<Int, ByteArray>()
        val input = TLVInputStream(ByteArrayInputStream(data))
        while (input.available() > 0) input.readTag().let { tag -> input.readLength(); dos[tag] = input.readValue() }
        val macInput = dos.filterKeys { it != 0x8E }.map { TLVUtil.wrapDO(it.key, it.value) }.fold(ByteArray(0)) { a, b -> a + b }
        val header = Util.pad(apdu.copyOf(4), 8)
        val n = counter(ssc + 1) + header + macInput
        if (!mac(ksMac, if (macInput.isEmpty()) n else Util.pad(n, 8)).contentEquals(dos[0x8E])) {
            session = null
            return sw(0x6988)
        }
        val body = dos[0x87]?.let { Util.unpad(cipher(Cipher.DECRYPT_MODE, ksEnc).doFinal(it, 1, it.size - 1)) } ?: ByteArray(0)
        val le = dos[0x97]?.let { v -> v.fold(0) { a, b -> (a shl 8) or (b.toInt() and 0xFF) }.takeIf { it > 0 } ?: (256 shl 8 * (v.size - 1)) } ?: 0
        val (out, status) = command(apdu[1].toInt() and 0xFF, apdu[2].toInt() and 0xFF, apdu[3].toInt() and 0xFF, body, le)
        session = Triple(ksEnc, ksMac, ssc + 2)
        if (status != 0x9000 && out.isEmpty()) return sw(status) // plain status word: no such file / past its end
        val do87 = if (out.isEmpty()) ByteArray(0) else
            TLVUtil.wrapDO(0x87, byteArrayOf(1) + cipher(Cipher.ENCRYPT_MODE, ksEnc).doFinal(Util.pad(out, 8)))
        val do99 = TLVUtil.wrapDO(0x99, sw(status))
        return do87 + do99 + TLVUtil.wrapDO(0x8E, mac(ksMac, Util.pad(counter(ssc + 2) + do87 + do99, 8))) + sw(0x9000)
    }

    private fun command(ins: Int, p1: Int, p2: Int, body: ByteArray, le: Int): Pair<ByteArray, Int> = when (ins) {
        0xA4 -> {
            selected = if (p1 == 2 && body.size == 2) files[((body[0].toInt() and 0xFF) shl 8) or (body[1].toInt() and 0xFF)] else null
            ByteArray(0) to if (selected != null) 0x9000 else 0x6A82
        }
        0xB0 -> {
            val file = selected
            val offset = (p1 shl 8) or p2
            if (file == null || (p1 and 0x80) != 0 || offset >= file.size) ByteArray(0) to 0x6B00
            else file.copyOfRange(offset, minOf(file.size, offset + le)) to 0x9000
        }
        else -> ByteArray(0) to 0x6D00
    }

    private fun cipher(mode: Int, key: SecretKey) = Util.getCipher("DESede/CBC/NoPadding").apply { init(mode, key, zeroIv) }
    private fun mac(key: SecretKey, data: ByteArray) = Util.getMac("ISO9797Alg3Mac", key).doFinal(data)
    private fun counter(ssc: Long) = ByteArray(8) { (ssc shr (56 - 8 * it)).toByte() }
    private fun sw(status: Int) = byteArrayOf((status shr 8).toByte(), status.toByte())

    companion object {
        val AID = byteArrayOf(0xA0.toByte(), 0, 0, 2, 0x47, 0x10, 1)

        // A passport chip: EF.COM, DG1 with the MRZ, DG2 with the face (a JPEG) and any further data groups (DG11,
        // DG12, ...), built with JMRTD's own LDS classes
        fun passport(uid: ByteArray, mrz: MRZInfo, faceJpeg: ByteArray, width: Int, height: Int, vararg groups: DataGroup): ChipEmulator {
            val face = FaceImageInfo(Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0, FaceImageInfo.HAIR_COLOR_UNSPECIFIED,
                FaceImageInfo.EXPRESSION_UNSPECIFIED.toInt(), intArrayOf(0, 0, 0), intArrayOf(0, 0, 0), FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL,
                FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, FaceImageInfo.SOURCE_TYPE_STATIC_PHOTO_DIGITAL_CAM, 0, 0, emptyArray(),
                width, height, ByteArrayInputStream(faceJpeg), faceJpeg.size, FaceImageInfo.IMAGE_DATA_TYPE_JPEG)
            val all = listOf(DG1File(mrz), DG2File(listOf(FaceInfo(listOf(face))))) + groups
            return ChipEmulator(uid, BACKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry),
                all.associate { LDSFileUtil.lookupFIDByTag(it.tag).toInt() to it.encoded } +
                    (PassportService.EF_COM.toInt() to COMFile("1.7", "4.0.0", all.map { it.tag }.toIntArray()).encoded))
        }

        // An Oman ID card chip: its files as records of a 2-byte tag, a 2-byte length and the value, in the order
        // the SDK's app.nfc.model.Dg*File readers take them; fields maps file id to (tag, value) records
        fun idCard(uid: ByteArray, key: BACKey, fields: Map<Int, List<Pair<Int, ByteArray>>>) = ChipEmulator(uid, key,
            fields.mapValues { (_, records) ->
                ByteArrayOutputStream().also { out -> DataOutputStream(out).use { d ->
                    records.forEach { (tag, value) -> d.writeShort(tag); d.writeShort(value.size); d.write(value) } } }.toByteArray()
            })
    }
}
