package unnamed;

/**
 * Buffered block cipher: collects bytes into blocks for a Transformer, so callers can feed
 * data of any length with processBytes and end with doFinal.
 */
public abstract class CipherEngine {
    protected final Transformer cipher;
    protected final byte[] buffer;
    protected int bufferOffset;
    protected boolean encrypting;

    protected CipherEngine(Transformer cipher) {
        this.cipher = cipher;
        this.buffer = new byte[cipher.getOutputSize()];
        this.bufferOffset = 0;
    }

    /**
     * Resets any buffered data, then configures the cipher for the direction and key.
     */
    public void init(boolean encrypt, TransformerParams params) {
        this.encrypting = encrypt;
        this.reset();
        this.cipher.configure(encrypt, params);
    }

    protected final void reset() {
        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = 0;
        }
        this.bufferOffset = 0;
        this.cipher.flush();
    }

    /**
     * The largest number of bytes processBytes plus doFinal can write for length more input bytes.
     */
    public abstract int getOutputSize(int length);

    /**
     * Returns the number of bytes written to output.
     */
    public abstract int processBytes(byte[] input, int inputOffset, int length, byte[] output, int outputOffset);

    /**
     * Writes the last block(s) and returns the number of bytes written; the engine is reset.
     */
    public abstract int doFinal(byte[] output, int outputOffset) throws AppException;
}
