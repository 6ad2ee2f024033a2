package unnamed;

/**
 * Inflate input: the bytes handed over by setInput, read least significant bit first. readBits
 * only looks at the next bits and gives -1 when the input has too few of them; skipBits then
 * consumes them. Stored blocks are copied out byte-aligned with copyBytes.
 */
final class BitReader {
    private byte[] data;
    private int start;
    private int end;
    private int bits;
    private int bitCount;

    public final void setInput(byte[] data, int offset, int length) {
        this.data = data;
        this.start = offset;
        this.end = offset + length;
    }

    public final boolean needsInput() {
        return this.start == this.end;
    }

    /**
     * n is at most 16.
     */
    public final int readBits(int n) {
        while (this.bitCount < n) {
            if (this.start == this.end) {
                return -1;
            }
            this.bits |= (this.data[this.start++] & 0xFF) << this.bitCount;
            this.bitCount += 8;
        }
        return this.bits & ((1 << n) - 1);
    }

    public final void skipBits(int n) {
        this.bits >>>= n;
        this.bitCount -= n;
    }

    public final void alignToByte() {
        skipBits(this.bitCount & 7);
    }

    /**
     * Whole bytes left, counting those already taken into the bit buffer.
     */
    public final int getAvailableBytes() {
        return this.end - this.start + (this.bitCount >> 3);
    }

    /**
     * Copies up to length whole bytes, after alignToByte; returns how many were copied.
     */
    public final int copyBytes(byte[] dest, int offset, int length) {
        int copied = 0;
        while (this.bitCount >= 8 && length > 0) {
            dest[offset++] = (byte) this.bits;
            skipBits(8);
            length--;
            copied++;
        }
        int n = Math.min(length, this.end - this.start);
        System.arraycopy(this.data, this.start, dest, offset, n);
        this.start += n;
        return copied + n;
    }
}
