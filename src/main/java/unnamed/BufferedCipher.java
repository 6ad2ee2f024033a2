package unnamed;

/**
 * Buffered block cipher with PKCS#7 padding (PaddingScheme): encryption always adds 1 to 16
 * padding bytes; decryption checks and strips them. The last full block is held back until
 * doFinal, since on decryption it carries the padding.
 */
public final class BufferedCipher extends CipherEngine {
    private final PaddingScheme padding = new PaddingScheme();

    public BufferedCipher(Transformer cipher) {
        super(cipher);
    }

    public final int getOutputSize(int length) {
        int total = length + this.bufferOffset;
        int leftOver = total % this.buffer.length;
        if (leftOver == 0) {
            if (this.encrypting) {
                return total + this.buffer.length;
            }
            return total;
        }
        return total - leftOver + this.buffer.length;
    }

    public final int processBytes(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
        if (length < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize = this.buffer.length;
        int written = 0;
        int gap = blockSize - this.bufferOffset;
        if (length > gap) {
            System.arraycopy(input, inputOffset, this.buffer, this.bufferOffset, gap);
            written += this.cipher.process(this.buffer, 0, output, outputOffset);
            this.bufferOffset = 0;
            length -= gap;
            inputOffset += gap;
            while (length > blockSize) {
                written += this.cipher.process(input, inputOffset, output, outputOffset + written);
                length -= blockSize;
                inputOffset += blockSize;
            }
        }
        System.arraycopy(input, inputOffset, this.buffer, this.bufferOffset, length);
        this.bufferOffset += length;
        return written;
    }

    public final int doFinal(byte[] output, int outputOffset) throws AppException {
        int blockSize = this.buffer.length;
        int written = 0;
        try {
            if (this.encrypting) {
                if (this.bufferOffset == blockSize) {
                    if (outputOffset + 2 * blockSize > output.length) {
                        throw new AppException("output buffer too short");
                    }
                    written = this.cipher.process(this.buffer, 0, output, outputOffset);
                    this.bufferOffset = 0;
                }
                this.padding.pad(this.buffer, this.bufferOffset);
                if (outputOffset + written + blockSize > output.length) {
                    throw new AppException("output buffer too short");
                }
                written += this.cipher.process(this.buffer, 0, output, outputOffset + written);
                return written;
            }
            if (this.bufferOffset != blockSize) {
                throw new AppException("last block incomplete in decryption");
            }
            written = this.cipher.process(this.buffer, 0, this.buffer, 0);
            this.bufferOffset = 0;
            written -= this.padding.unpad(this.buffer);
            if (outputOffset + written > output.length) {
                throw new AppException("output buffer too short");
            }
            System.arraycopy(this.buffer, 0, output, outputOffset, written);
            return written;
        } finally {
            this.reset();
        }
    }
}
