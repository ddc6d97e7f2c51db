/*
 * Extracts one length-prefixed photo from a byte record and keeps it as a Base64 string. The
 * constructor skips a two-byte tag, reads a two-byte big-endian length with TlvReader.readLength,
 * reads that many bytes and encodes them.
 */
package app.nfc.model;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Dg2File
{
    public final String photoBase64;

    public static String encodeBase64(byte[] bytes) {
        // NO_WRAP produces one line with no inserted line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public Dg2File(byte[] data) throws IOException {
        InputStream stream = new ByteArrayInputStream(data);
        // Skips the two-byte tag, then reads a two-byte length followed by the photo bytes.
        stream.read(new byte[2]);
        byte[] lengthBuffer = new byte[2];
        stream.read(lengthBuffer);
        // The length is unsigned, from 0 to 65535, so a length of 0 gives an empty photo.
        byte[] photoBuffer = new byte[TlvReader.readLength(lengthBuffer)];
        stream.read(photoBuffer);
        this.photoBase64 = encodeBase64(photoBuffer);
    }

    public final String getPhotoBase64() {
        return this.photoBase64;
    }

    public String toString() {
        return "OmanCardDG2File{25093='" + this.photoBase64 + '\'' + '}';
    }

}
