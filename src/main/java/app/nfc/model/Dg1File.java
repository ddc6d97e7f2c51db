/*
 * Parses a tag-length-value byte record into three hex strings and two UTF-16LE texts. Tags 8448,
 * 16641 and 16642 become hex, then 41219 becomes documentCode and 57604 placeOfIssueEnglish. One
 * reader is shared and only moves forward, so this read sequence must match the data. toString
 * lists 57604 before 41219, but that order has no effect on parsing.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.util.Hex;

public final class Dg1File
{
    public static final Charset charset = StandardCharsets.UTF_16LE;
    public final String hexValue1;
    public final String hexValue2;
    public final String hexValue3;
    public final String placeOfIssueEnglish;
    public final String documentCode;

    public Dg1File(byte[] data)
    {
        TlvReader reader = new TlvReader(new ByteArrayInputStream(data));
        // Hex keeps these values as raw bytes rather than decoding them as characters.
        this.hexValue1 = Hex.toHexString(reader.readValue(8448));
        this.hexValue2 = Hex.toHexString(reader.readValue(16641));
        this.hexValue3 = Hex.toHexString(reader.readValue(16642));
        // documentCode must be read before placeOfIssueEnglish, because the data holds tag 41219
        // ahead of 57604 for both to be found.
        this.documentCode = new String(reader.readValue(41219),charset);
        this.placeOfIssueEnglish = new String(reader.readValue(57604),charset);
    }

    public String toString() {
        return "OmanCardDG1File{8448=" + this.hexValue1 + '\'' + ", 16641='" + this.hexValue2 + '\'' + ", 16642='" + this.hexValue3 + '\'' + ", 57604='" + this.placeOfIssueEnglish + '\'' + ", 41219='" + this.documentCode + '\'' + '}';
    }

    public final String getHexValue1() {
        return this.hexValue1;
    }

    public final String getHexValue2() {
        return this.hexValue2;
    }

    public final String getHexValue3() {
        return this.hexValue3;
    }

    public final String getPlaceOfIssueEnglish() {
        return this.placeOfIssueEnglish;
    }

    public final String getDocumentCode() {
        return this.documentCode;
    }

}
