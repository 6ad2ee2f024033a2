package unnamed;

/**
 * Cipher parameters for a chaining mode: the key and the IV. The IV is copied, so later changes
 * to the caller's array do not show through.
 */
public final class IvParameter implements TransformerParams {
    private ByteArrayData key;
    private byte[] iv;

    public IvParameter(ByteArrayData key, byte[] iv) {
        this.key = key;
        this.iv = new byte[iv.length];
        System.arraycopy(iv, 0, this.iv, 0, iv.length);
    }

    public final ByteArrayData getKey() {
        return this.key;
    }

    public final byte[] getIv() {
        return this.iv;
    }
}
