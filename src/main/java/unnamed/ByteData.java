/*
 * Holds its own copy of a byte array and returns that same copy, not a new one, from a().
 */
package unnamed;

public final class ByteData implements napi.a {
    private byte[] data;

    public ByteData(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    private ByteData(byte[] bytes, int offset, int length) {
        data = new byte[length];
        System.arraycopy(bytes, 0, data, 0, length);
    }

    public final byte[] a() {
        return data;
    }
}
