/*
 * Parses a tag-length-value byte record into two UTF-16LE strings, reading tag 41994 before 58379
 * through one forward-only reader, so the data must hold them in that order.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Dg4File
{

    public static final Charset charset = StandardCharsets.UTF_16LE;
    public final String firstText;
    public final String secondText;

    public Dg4File(byte[] data) {
        TlvReader reader = new TlvReader(new ByteArrayInputStream(data));
        // Any records before 41994 are read and dropped while searching.
        this.firstText = new String(reader.readValue(41994),charset);
        this.secondText = new String(reader.readValue(58379),charset);
    }

    public String toString() {
        return "OmanCardDG4File{41994='" + this.firstText + '\'' + ", 58379='" + this.secondText + '\'' + '}';
    }

    public final String getSecondText() {
        return this.secondText;
    }

    public final String getFirstText() {
        return this.firstText;
    }

}
