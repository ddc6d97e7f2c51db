/*
 * Parses a tag-length-value byte record into one UTF-16LE text value and three hex strings. The
 * constructor reads tag 44333 first, then 11566, 19759 and 19760 through one forward-only reader,
 * so the data must hold them in that order. With 19759 placed after 19760 in the data, the call
 * for 19759 would skip 19760 and the last read would find nothing.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.util.Hex;

public final class Dg13File
{
    public static final Charset charset = StandardCharsets.UTF_16LE;
    public final String textValue;
    public final String hexValue1;
    public final String hexValue2;
    public final String hexValue3;

    public Dg13File(byte[] data)
    {
        TlvReader reader = new TlvReader(new ByteArrayInputStream(data));
        // Only this value is decoded as text; the three following values keep their raw bytes as
        // hex.
        this.textValue = new String(reader.readValue(44333),charset);
        this.hexValue1 = Hex.toHexString(reader.readValue(11566));
        this.hexValue2 = Hex.toHexString(reader.readValue(19759));
        this.hexValue3 = Hex.toHexString(reader.readValue(19760));
    }

    public String toString() {
        return "OmanCardDG13File{44333='" + this.textValue + '\'' + ", 11566='" + this.hexValue1 + '\'' + ", 19759='" + this.hexValue2 + '\'' + ", 19760='" + this.hexValue3 + '\'' + '}';
    }

    public final String getTextValue() {
        return this.textValue;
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

}
