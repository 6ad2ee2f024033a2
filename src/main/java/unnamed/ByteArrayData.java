/*
 * Wraps a byte array as TransformerParams, copying its bytes once at construction so later writes
 * to the caller's array are not seen.
 */
package unnamed;

public final class ByteArrayData implements TransformerParams {

    public ByteArrayData(byte[] data) {
        this(data, 0, data.length);
    }

    private ByteArrayData(byte[] data, int offset, int length) {
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
    }

    public final byte[] getData() {
        return data;
    }

    private byte[] data;
}
