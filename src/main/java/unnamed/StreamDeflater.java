package unnamed;

/**
 * Wraps a DeflateEngine and writes a zlib stream: two-byte header, deflate data, then the Adler-32
 * trailer unless noWrap.
 */
public final class StreamDeflater {

    private int level;
    private boolean noWrap;

    public StreamDeflater() {
        this(-1, false);
    }

    private StreamDeflater(int level, boolean noWrap) {
        // noWrap is always false, so the header and trailer are always written.
        this.noWrap = false;
        engine = new DeflateEncoder(outputBuffer);
        engine.setStrategy(0);
        StreamDeflater deflater = this;
        int actualLevel = level;
        // -1 means the default level 6; other values must be 0 to 9.
        if (actualLevel == -1) {
            actualLevel = 6;
        } else if (actualLevel < 0 || actualLevel > 9) {
            throw new IllegalArgumentException();
        }
        if (deflater.level != actualLevel) {
            deflater.level = actualLevel;
            deflater.engine.setLevel(actualLevel);
        }
        StreamDeflater self = deflater;
        // Bits in state: 1 adds a dictionary id to the header, 4 asks for a sync flush, 8 asks to
        // finish, 16 marks the header written; 30 means finished.
        self.state = self.noWrap ? 16 : 0;
        self.bytesWritten = 0;
        PendingOutput pendingBuffer = self.outputBuffer;
        BitWriter buffer;
        BitWriter bufferRef = buffer = pendingBuffer;
        int head = 0;
        bufferRef.bitCount = head;
        buffer.readPos = head;
        buffer.writePos = 0;
        self.engine.reset();
    }

    private PendingOutput outputBuffer = new PendingOutput();

    final void requestSync() {
        state |= 4;
    }

    /** DeflatingStream's name for requestSync. */
    public final void syncFlush() { requestSync(); }

    /** DeflatingStream's name for finish2. */
    public final void finish() { finish2(); }

    public final boolean isFinished() {
        if (state == 30 && outputBuffer.isFlushed()) {
            return true;
        }
        return false;
    }

    public final void finish2() {
        state |= 0xc;
    }

    public final boolean needsInput() {
        return engine.needsInput();
    }

    public final void setInput(byte buf[], int off, int len) {

        // After finish (bit 8) no more input is accepted.
        if ((state & 8) != 0) {
            throw new IllegalStateException("finish()/end() already called");
        }
        engine.setInput(buf, off, len);
    }

    public final int deflate(byte buf[], int off, int len) {
        int origLen = len;

        if (state == 127) {
            throw new IllegalStateException("Deflater closed");
        }
        if (state < 16) {
            // stream header with level flags, padded to a multiple of 31
            int header = 0x4800;
            int level_flags;
            // Level 6 gives (6-1)>>1 = 2; level 0 gives -1 and is stored as 3.
            if ((level_flags = level - 1 >> 1) < 0 || level_flags > 3) {
                level_flags = 3;
            }
            header |= level_flags << 6;
            if ((state & 1) != 0) {
                header |= 32;
            }
            int valToCheck = header;
            // Rounds up so the 16-bit header is a multiple of 31, as the zlib check requires; when
            // already a multiple, 31 is still added.
            header += 31 - valToCheck % 31;
            outputBuffer.writeShortMSB(header);
            if ((state & 1) != 0) {
                int adler = engine.getAdler();
                engine.resetAdler();
                outputBuffer.writeShortMSB(adler >> 16);
                outputBuffer.writeShortMSB(adler & 0xffff);
            }
            // Keeps only the sync and finish request bits alongside the header-written bit.
            state = 16 | state & 0xc;
        }
label0:
        do {
            int count = outputBuffer.flush(buf, off, len);
            off += count;
            bytesWritten += count;
            len -= count;
            // Stops when the caller's buffer is full or the stream has ended.
            if (len == 0 || state == 30) {
                return origLen - len;
            }
            if (!engine.deflate((state & 4) != 0, (state & 8) != 0)) {
                if (state == 16) {
                    return origLen - len;
                }
                if (state == 20) {
                    if (level != 0) {
                        PendingOutput pending = outputBuffer;
                        // After a sync request, empty 10-bit blocks are written until enough bits
                        // are out to byte-align the flushed data.
                        for (int i = 8 + (-pending.bitCount & 7); i > 0; i -= 10) {
                            outputBuffer.writeBits(2, 10);
                        }
                    }
                    state = 16;
                } else if (state == 28) {
                    // On finish the output is byte-aligned and the Adler-32 checksum written
                    // big-endian before state becomes 30.
                    outputBuffer.alignToByte();
                    if (!noWrap) {
                        int adler = engine.getAdler();
                        outputBuffer.writeShortMSB(adler >> 16);
                        outputBuffer.writeShortMSB(adler & 0xffff);
                    }
                    state = 30;
                }
            }
        } while (true);
    }

    private DeflateEncoder engine;
    private int state;
    private int bytesWritten;
}
