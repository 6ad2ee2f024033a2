/*
 * Byte buffer that accepts whole bytes, little- or big-endian shorts and packed bit fields, and
 * hands the written bytes back through readBytes. Bits gather in an int accumulator and are
 * written out two bytes at a time, low byte first.
 */
package unnamed;

class BitBuffer {

    private byte[] buffer;
    int readPos;
    int writePos;
    /**
     * Pending bits, least significant first; bitCount holds how many of them are valid.
     */
    private int bitBuffer;
    int bitCount;

    public BitBuffer() {
        this(4096);
    }

    public BitBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    /**
     * First moves one full byte out of the pending bits if at least 8 are waiting. If fewer bytes
     * remain than requested, it copies only what is left and resets both positions to 0, so the
     * array is reused from the start. Returns the count actually copied.
     */
    public final int readBytes(byte[] dst, int dstPos, int byteCount) {
        if (bitCount >= 8) {
            buffer[writePos++] = (byte) bitBuffer;
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        if (byteCount > writePos - readPos) {
            byteCount = writePos - readPos;
            System.arraycopy(buffer, readPos, dst, dstPos, byteCount);
            readPos = 0;
            writePos = 0;
        } else {
            System.arraycopy(buffer, readPos, dst, dstPos, byteCount);
            readPos += byteCount;
        }
        return byteCount;
    }

    /**
     * Tests only writePos, which readBytes sets back to 0 once everything has been read.
     */
    public final boolean isEmpty() {
        return writePos == 0;
    }

    public final void writeShortBigEndian(int value) {
        buffer[writePos++] = (byte) (value >> 8);
        buffer[writePos++] = (byte) value;
    }

    /**
     * ORs src in at the current bit offset, so src must have no bits set above count. For example,
     * with 14 bits pending, writeBits(x, 3) makes 17, writes two bytes and keeps 1 bit.
     */
    public final void writeBits(int src, int count) {
        bitBuffer |= src << bitCount;
        bitCount += count;
        if (bitCount >= 16) {
            buffer[writePos++] = (byte) bitBuffer;
            buffer[writePos++] = (byte) (bitBuffer >>> 8);
            bitBuffer >>>= 16;
            bitCount -= 16;
        }
    }

    /**
     * Writes the one or two bytes that hold the remaining bits, then empties the accumulator.
     */
    public final void flushBits() {
        if (bitCount > 0) {
            buffer[writePos++] = (byte) bitBuffer;
            if (bitCount > 8) buffer[writePos++] = (byte) (bitBuffer >>> 8);
        }
        bitBuffer = 0;
        bitCount = 0;
    }

    public final void writeBytes(byte[] src, int srcPos, int byteCount) {
        System.arraycopy(src, srcPos, buffer, writePos, byteCount);
        writePos += byteCount;
    }

    public final void writeShort(int value) {
        buffer[writePos++] = (byte) value;
        buffer[writePos++] = (byte) (value >> 8);
    }
}
