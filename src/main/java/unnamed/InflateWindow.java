/*
 * Keeps a 32768-byte circular window for a decompressor. Bytes enter one at a time, as
 * back-references copied from earlier output, or straight from a BitReader, and they leave in
 * arrival order through drainTo. writePos is the next write index, always masked into 0..32767,
 * and filled counts bytes written but not yet drained, so the oldest pending byte sits at writePos
 * - filled modulo 32768. Each input path either throws IllegalStateException or caps its count
 * rather than overwrite undrained bytes.
 */
package unnamed;

final class InflateWindow {

    private byte[] window = new byte[32768];
    private int writePos;
    private int filled;

    InflateWindow() {
        this.writePos = 0;
        this.filled = 0;
    }

    public final void writeByte(int bits) {
        if (this.filled++ == 32768) {
            throw new IllegalStateException("Window full");
        }
        this.window[this.writePos++] = (byte) bits;
        this.writePos &= 32767;
    }

    private final void copyWrapped(int offset, int length) {
        while (length-- > 0) {
            this.window[this.writePos++] = this.window[offset++];
            this.writePos &= 32767;
            offset &= 32767;
        }
    }

    public final void copyMatch(int length, int distance) {
        // filled is raised before copying, so a match that would push pending bytes past 32768
        // throws without writing anything.
        if ((this.filled += length) > 32768) {
            throw new IllegalStateException("Window full");
        }
        // The source index wraps backwards. For example, writePos 10 with distance 20 gives (10 -
        // 20) & 32767 = 32758.
        int srcPos = this.writePos - distance & 32767;
        int maxStart = 32768 - length;
        // If the source or target run could pass index 32767, the masked byte loop is used. For
        // example, source 32758 with length 20 exceeds maxStart 32748.
        if (srcPos > maxStart || this.writePos >= maxStart) {
            this.copyWrapped(srcPos, length);
            return;
        }
        // When length does not exceed distance, the runs cannot overlap, so one arraycopy is
        // enough.
        if (length <= distance) {
            System.arraycopy(this.window, srcPos, this.window, this.writePos, length);
            this.writePos += length;
            return;
        }
        // overlapping source and target must be copied byte by byte
        while (length-- > 0) {
            // With distance 1 and length 4, each copied byte is the one just written, so the last
            // byte repeats four times.
            this.window[this.writePos++] = this.window[srcPos++];
        }
    }

    public final int readFrom(BitReader src, int maxBytes) {
        // Reads at most the requested count, the free space and what the source has available.
        maxBytes = Math.min(Math.min(maxBytes, 32768 - this.filled), src.getAvailableBytes());
        int avail = 32768 - this.writePos;
        int read;
        if (maxBytes > avail) {
            // A read that crosses the end of the array is split in two. The second part, starting
            // at index 0, is read only if the first part delivered all avail bytes.
            if ((read = src.copyBytes(this.window, this.writePos, avail)) == avail) {
                read += src.copyBytes(this.window, 0, maxBytes - avail);
            }
        } else {
            read = src.copyBytes(this.window, this.writePos, maxBytes);
        }
        this.writePos = this.writePos + read & 32767;
        this.filled += read;
        return read;
    }

    public final int remaining() {
        return 32768 - this.filled;
    }

    public final int size() {
        return this.filled;
    }

    public final int drainTo(byte[] dest, int destOffset, int bytesToRead) {
        int copyEnd = this.writePos;
        if (bytesToRead > this.filled) {
            bytesToRead = this.filled;
        } else {
            // copyEnd is the index just past the last byte handed out. The read starts filled
            // bytes behind writePos.
            copyEnd = this.writePos - this.filled + bytesToRead & 32767;
        }
        int bytesRead = bytesToRead;
        int tail;
        // the part before the wrap point comes from the end of the buffer
        if ((tail = bytesToRead - copyEnd) > 0) {
            System.arraycopy(this.window, 32768 - tail, dest, destOffset, tail);
            destOffset += tail;
            bytesToRead = copyEnd;
        }
        System.arraycopy(this.window, copyEnd - bytesToRead, dest, destOffset, bytesToRead);
        this.filled -= bytesRead;
        if (this.filled < 0) {
            throw new IllegalStateException();
        }
        return bytesRead;
    }
}
