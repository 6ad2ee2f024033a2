/*
 * Collects output in a fixed-size byte array. Whole shorts and raw bytes go straight in at
 * writePos, while bit fields are packed least-significant bit first into bitBuffer and written out
 * sixteen bits at a time. readBytes drains the bytes between readPos and writePos and sets both
 * back to zero once everything written has been read. Nothing grows the array, so callers must
 * drain it before writes pass its end.
 */
package unnamed;

class BitWriter {

    private byte[] buffer;
    int readPos;
    int writePos;
    private int bitBuffer;
    int bitCount;

    public BitWriter() {
        this(4096);
    }

    public BitWriter(int size) {
        this.buffer = new byte[size];
    }

    /**
     * Low byte first, so 0x1234 is stored as 0x34 then 0x12.
     */
    public final void writeShort(int value) {
        this.buffer[this.writePos++] = (byte) value;
        this.buffer[this.writePos++] = (byte) (value >> 8);
    }

    public final void writeBytes(byte[] data, int offset, int length) {
        System.arraycopy(data, offset, this.buffer, this.writePos, length);
        this.writePos += length;
    }

    /**
     * Pads the pending bits to a byte boundary: one byte is written if 1 to 8 bits are pending,
     * two if 9 to 15. The bit state is then cleared even when nothing was pending.
     */
    public final void flushBits() {
        if (this.bitCount > 0) {
            this.buffer[this.writePos++] = (byte) this.bitBuffer;
            if (this.bitCount > 8) {
                this.buffer[this.writePos++] = (byte) (this.bitBuffer >>> 8);
            }
        }
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    /**
     * Bits of value above numBits are ORed in unmasked, so value must fit in numBits. Example:
     * with bitCount 12, writing 5 bits makes it 17, so two bytes are stored low byte first and 1
     * bit stays pending.
     */
    public final void writeBits(int value, int numBits) {
        this.bitBuffer |= value << this.bitCount;
        this.bitCount += numBits;
        if (this.bitCount >= 16) {
            this.buffer[this.writePos++] = (byte) this.bitBuffer;
            this.buffer[this.writePos++] = (byte) (this.bitBuffer >>> 8);
            this.bitBuffer >>>= 16;
            this.bitCount -= 16;
        }
    }

    public final void writeShortBigEndian(int value) {
        this.buffer[this.writePos++] = (byte) (value >> 8);
        this.buffer[this.writePos++] = (byte) value;
    }

    public final boolean isEmpty() {
        return this.writePos == 0;
    }

    // The names the deflater (StreamDeflater, DeflateEncoder, DeflateEncoder2) uses.
    public final boolean isFlushed() { return isEmpty(); }

    public final void writeShortMSB(int value) { writeShortBigEndian(value); }

    public final void alignToByte() { flushBits(); }

    public final int flush(byte[] dest, int offset, int length) { return readBytes(dest, offset, length); }

    /**
     * One whole pending byte is moved into the array first so it can be read; fewer than 8
     * leftover bits stay in bitBuffer.
     */
    public final int readBytes(byte[] dest, int offset, int length) {
        if (this.bitCount >= 8) {
            this.buffer[this.writePos++] = (byte) this.bitBuffer;
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }

        int availableBytes = this.writePos - this.readPos;
        // A request larger than what is available copies all of it, rewinds both positions to
        // reuse the array, and returns the smaller count.
        if (length > availableBytes) {
            length = availableBytes;
            System.arraycopy(this.buffer, this.readPos, dest, offset, length);
            this.readPos = this.writePos = 0;
        } else {
            System.arraycopy(this.buffer, this.readPos, dest, offset, length);
            this.readPos += length;
        }

        return length;
    }
}
