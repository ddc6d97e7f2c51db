/*
 * Reads records of a two-byte tag, a two-byte length and a value from an in-memory byte stream.
 * readValue scans forward for a tag, discarding any earlier records, and leaves the stream right
 * after the match, so repeated calls must ask for tags in the order they appear. readLength turns
 * two bytes into an unsigned big-endian number and serves for both tags and lengths.
 */
package app.nfc.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class TlvReader
{
    public final DataInputStream stream;

    public TlvReader(ByteArrayInputStream inputStream) {
        this.stream = new DataInputStream(inputStream);
    }

    /**
     * Returns the value bytes for the first record with the given tag at or after the current
     * position, or null if the stream ends before one is found; every record read on the way is
     * consumed.
     */
    public final byte[] readValue(int tag) {
        try {
            while (true) {
                byte[] tagBuffer = new byte[2];
                if (-1 == this.stream.read(tagBuffer)) {
                    return null;
                }

                byte[] lengthBuffer = new byte[2];
                if (-1 == this.stream.read(lengthBuffer)) {
                    return null;
                }

                byte[] valueBuffer = new byte[readLength(lengthBuffer)];
                // readFully demands the whole value; too few bytes raise EOFException, which
                // leaves through the rethrow below.
                this.stream.readFully(valueBuffer);
                // The tag is compared as a number, so bytes 0x01 0x2C match tag 300.
                if (tag == readLength(tagBuffer)) {
                    return valueBuffer;
                }
            }
        } catch (IOException e) {
            // Rethrowing unchecked keeps IOException out of this method's signature, so the model
            // constructors need no throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * The array must have at least two bytes. Each step shifts the sum left by 8 and adds the next
     * byte masked to 0 to 255, so {0x01, 0x2C} gives 256 + 44 = 300 and the result is always from
     * 0 to 65535.
     */
    public static int readLength(byte[] byteArray) {
        int sum=0;
        for (byte b = 0; b < 2; b++) {
            sum = sum << 8 | byteArray[b] & 0xFF;
        }
        return sum;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
