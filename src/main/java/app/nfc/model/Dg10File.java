/*
 * Parses a tag-length-value byte record into three fields: the values under tags 10784 and 18977
 * as hex strings and the value under 43554 as UTF-16LE text. The reader only moves forward, so the
 * calls must follow the order of the records in the data: if 18977 came before 10784, the first
 * call would skip past it.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.util.Hex;

public final class Dg10File
{
    /**
     * UTF-16LE reads two bytes per basic character, low byte first, so bytes 0x41 0x00 decode to
     * "A".
     */
    public static final Charset charset = StandardCharsets.UTF_16LE;
    public final String hexValue1;
    public final String hexValue2;
    /**
     * text decodes as UTF-16LE; the other two values keep their raw bytes in hex form.
     */
    public final String text;

    public Dg10File(byte[] data)
    {
        TlvReader reader = new TlvReader(new ByteArrayInputStream(data));
        this.hexValue1 = Hex.toHexString(reader.readValue(10784));
        this.hexValue2 = Hex.toHexString(reader.readValue(18977));
        this.text = new String(reader.readValue(43554),charset);
    }

    public String toString() {
        return "OmanCardDG10File{10784='" + this.hexValue1 + '\'' + ", 18977='" + this.hexValue2 + '\'' + ", 43554='" + this.text + '\'' + '}';
    }

    public final String getHexValue1() {
        return this.hexValue1;
    }

    public final String getHexValue2() {
        return this.hexValue2;
    }

    public final String getText() {
        return this.text;
    }

}
