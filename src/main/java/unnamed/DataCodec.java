/*
 * Converts byte, short, int, long and double values to and from little-endian byte arrays and
 * reads the same encodings from an InputStream. Every writer puts the least significant byte at
 * index 0 and every reader rebuilds the value in that same order, so the two sides match byte for
 * byte. The array readers check only for null and minimum length, and ignore any bytes past the
 * ones they need.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class DataCodec {
    private DataCodec() {
    }

    // ---- Byte ----

    public static byte[] byteToBytes(byte b) {
        return new byte[]{b};
    }

    // ---- Int (little-endian) ----

    public static byte[] intToBytes(int val) {
        // Unsigned shifts take each 8-bit slice, low byte first; for example 0x12345678 becomes
        // {0x78, 0x56, 0x34, 0x12}.
        return new byte[]{
                (byte) val,
                (byte) (val >>> 8),
                (byte) (val >>> 16),
                (byte) (val >>> 24)
        };
    }

    public static int bytesToInt(byte[] data) throws IOException {
        if (data == null || data.length < 4)
            throw new IOException("Input is not type of int");
        // Each byte is masked with 0xFF so a negative byte adds 0..255 instead of a sign-extended
        // value; the top byte shifted by 24 restores the sign, so {FF, FF, FF, FF} gives -1.
        return (data[0] & 0xFF) +
                ((data[1] & 0xFF) << 8) +
                ((data[2] & 0xFF) << 16) +
                ((data[3] & 0xFF) << 24);
    }

    public static int readInt(InputStream s) throws IOException {
        int b0 = s.read();
        int b1 = s.read();
        int b2 = s.read();
        int b3 = s.read();
        // InputStream.read returns -1 at end of stream and 0..255 otherwise, so OR-ing the four
        // results is negative only when at least one read hit the end.
        if ((b0 | b1 | b2 | b3) < 0) throw new EOFException();
        return (b0 + (b1 << 8) + (b2 << 16) + (b3 << 24));
    }

    // ---- Long (little-endian) ----

    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        out[7] = (byte) (value >>> 56);
        out[6] = (byte) (value >>> 48);
        out[5] = (byte) (value >>> 40);
        out[4] = (byte) (value >>> 32);
        out[3] = (byte) (value >>> 24);
        out[2] = (byte) (value >>> 16);
        out[1] = (byte) (value >>> 8);
        out[0] = (byte) (value);
        return out;
    }

    public static byte[] doubleToBytes(double value) {
        // Writes the raw IEEE 754 bit pattern, so the double is sent as an 8-byte little-endian
        // long.
        long bits = Double.doubleToLongBits(value);
        return longToBytes(bits);
    }

    public static long bytesToLong(byte[] b) throws IOException {
        if (b == null || b.length < 8)
            throw new IOException("Input is not type of long");
        // The top byte is not masked, so its sign lands in bit 63 after the 56-bit shift; the
        // lower bytes are masked to 0..255 so none of them sign-extends into higher bits.
        return ((long) b[7] << 56) +
                ((long) (b[6] & 0xFF) << 48) +
                ((long) (b[5] & 0xFF) << 40) +
                ((long) (b[4] & 0xFF) << 32) +
                ((long) (b[3] & 0xFF) << 24) +
                ((b[2] & 0xFF) << 16) +
                ((b[1] & 0xFF) << 8) +
                ((b[0] & 0xFF));
    }


    public static long readLong(InputStream s) throws IOException {
        // Eight reads in little-endian order; every byte but the last is masked to 0..255 as a
        // long, and the last is widened with its sign so it sets the sign of the result.
        return ((byte) (readByteOrEof(s)) & 0xFFL) +
                (((byte) readByteOrEof(s) & 0xFFL) << 8) +
                (((byte) readByteOrEof(s) & 0xFFL) << 16) +
                (((byte) readByteOrEof(s) & 0xFFL) << 24) +
                (((byte) readByteOrEof(s) & 0xFFL) << 32) +
                (((byte) readByteOrEof(s) & 0xFFL) << 40) +
                (((byte) readByteOrEof(s) & 0xFFL) << 48) +
                (((long) (byte) readByteOrEof(s)) << 56);
    }

    private static int readByteOrEof(InputStream s) throws IOException {
        int b = s.read();
        if (b < 0) throw new EOFException();
        return b;
    }

    // ---- Short (little-endian) ----

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, // Least significant byte
                (byte) (value >>> 8) // Most significant byte
        };
    }

    public static short readShort(InputStream stream) throws IOException {
        // Read the two bytes, low byte first
        int b1 = stream.read();
        int b2 = stream.read();

        // A negative value means the end of the stream was reached
        if ((b1 | b2) < 0) throw new EOFException();

        // Combine the bytes into a little-endian short
        return (short) (b1 + (b2 << 8));
    }
}
