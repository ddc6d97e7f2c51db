/*
 * Parses a tag-length-value byte record into one hex string and six UTF-16LE texts. Tag 17935 is
 * read first as hex, then tags 42512 to 42515 and 58900 to 58901 in ascending order as text. All
 * seven calls share one forward-only reader, so the data must list the records in this same order;
 * a record out of place is consumed while searching for an earlier tag and cannot be found again.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.util.Hex;

public final class Dg6File
{
    public static final Charset charset = StandardCharsets.UTF_16LE;
    public final String hexField;
    public final String textField1;
    public final String textField2;
    public final String textField3;
    public final String textField4;
    public final String textField5;
    public final String textField6;

    public Dg6File(byte[] data)
    {
        TlvReader reader = new TlvReader(new ByteArrayInputStream(data));
        // Only this first value is kept as hex; all the rest decode as text.
        this.hexField = Hex.toHexString(reader.readValue(17935));
        // Each text value takes two bytes per basic character, so a four-byte value yields two
        // characters.
        this.textField1 = new String(reader.readValue(42512),charset);
        this.textField2 = new String(reader.readValue(42513),charset);
        this.textField3 = new String(reader.readValue(42514),charset);
        this.textField4 = new String(reader.readValue(42515),charset);
        // Tags jump from 42515 to 58900, and any records between them in the data are skipped.
        this.textField5 = new String(reader.readValue(58900),charset);
        this.textField6 = new String(reader.readValue(58901),charset);
    }

    public String toString() {
        return "OmanCardDG6File{17935='" + this.hexField + '\'' + ", 42512='" + this.textField1 + '\'' + ", 42513='" + this.textField2 + '\'' + ", 42514='" + this.textField3 + '\'' + ", 42515='" + this.textField4 + '\'' + ", 58900='" + this.textField5 + '\'' + ", 58901='" + this.textField6 + '\'' + '}';
    }

    public final String getHexField() {
        return this.hexField;
    }

    public final String getTextField1() {
        return this.textField1;
    }

    public final String getTextField2() {
        return this.textField2;
    }

    public final String getTextField3() {
        return this.textField3;
    }

    public final String getTextField4() {
        return this.textField4;
    }

    public final String getTextField5() {
        return this.textField5;
    }

    public final String getTextField6() {
        return this.textField6;
    }

}
