package unnamed;

/**
 * Cipher block chaining over a block cipher. Configured with an IvParameter it takes the IV
 * from it and hands the key to the cipher; with a plain key the IV is all zero bytes.
 */
public final class CbcWrapper implements Transformer {
    private final Transformer cipher;
    private final int blockSize;
    private byte[] iv;
    private byte[] chain;
    private byte[] nextChain;
    private boolean encrypting;

    public CbcWrapper(Transformer cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getOutputSize();
        this.iv = new byte[this.blockSize];
        this.chain = new byte[this.blockSize];
        this.nextChain = new byte[this.blockSize];
    }

    public final void configure(boolean encrypt, TransformerParams params) {
        this.encrypting = encrypt;
        if (params instanceof IvParameter) {
            IvParameter ivParam = (IvParameter) params;
            byte[] newIv = ivParam.getIv();
            if (newIv.length != this.blockSize) {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }
            System.arraycopy(newIv, 0, this.iv, 0, this.blockSize);
            this.flush();
            this.cipher.configure(encrypt, ivParam.getKey());
        } else {
            this.flush();
            this.cipher.configure(encrypt, params);
        }
    }

    public final int getOutputSize() {
        return this.blockSize;
    }

    public final int process(byte[] input, int inputOffset, byte[] output, int outputOffset) {
        if (inputOffset + this.blockSize > input.length) {
            throw new IllegalArgumentException("input buffer too short");
        }
        if (this.encrypting) {
            // Each plain block is mixed with the previous cipher block (the IV for the first).
            for (int i = 0; i < this.blockSize; i++) {
                this.chain[i] ^= input[inputOffset + i];
            }
            int length = this.cipher.process(this.chain, 0, output, outputOffset);
            System.arraycopy(output, outputOffset, this.chain, 0, this.blockSize);
            return length;
        }
        System.arraycopy(input, inputOffset, this.nextChain, 0, this.blockSize);
        int length = this.cipher.process(input, inputOffset, output, outputOffset);
        for (int i = 0; i < this.blockSize; i++) {
            output[outputOffset + i] ^= this.chain[i];
        }
        byte[] swap = this.chain;
        this.chain = this.nextChain;
        this.nextChain = swap;
        return length;
    }

    /**
     * Starts the chain again from the IV.
     */
    public final void flush() {
        System.arraycopy(this.iv, 0, this.chain, 0, this.blockSize);
        for (int i = 0; i < this.blockSize; i++) {
            this.nextChain[i] = 0;
        }
        this.cipher.flush();
    }
}
