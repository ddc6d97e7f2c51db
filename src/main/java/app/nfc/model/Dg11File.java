/*
 * Parses a tag-length-value byte record into three UTF-16LE strings. The constructor reads tags
 * 43811, 60196 and 43813 in that order into nameField, dateField and addressField; that read
 * order, not the field declaration order, must match the data, since the shared reader never goes
 * back.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Dg11File
{
    public static final Charset charset = StandardCharsets.UTF_16LE;
    public final String dateField;
    public final String addressField;
    public final String nameField;

    public Dg11File(byte[] data)
    {
        TlvReader reader = new TlvReader(new ByteArrayInputStream(data));
        // Each value is decoded as UTF-16LE, so one basic character takes two bytes of the record.
        this.nameField = new String(reader.readValue(43811),charset);
        this.dateField = new String(reader.readValue(60196),charset);
        this.addressField = new String(reader.readValue(43813),charset);
    }

    public String toString() {
        return "OmanCardDG11File{43811='" + this.nameField + '\'' + ", 60196='" + this.dateField + '\'' + ", 43813='" + this.addressField + '\'' + '}';
    }

    public final String getName() {
        return this.nameField;
    }

    public final String getDate() {
        return this.dateField;
    }

    public final String getAddress() {
        return this.addressField;
    }

}
