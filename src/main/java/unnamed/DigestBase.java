/*
 * Collects input bytes into four-byte blocks and hands each full block to processBlock; subclasses
 * supply block processing, length handling and final output. Callers feed data with update and
 * then call finish. finish pads with 0x80 and zero bytes up to a block boundary, passes the bit
 * count to processLength and calls finalizeDigest. reset clears the count and buffer for reuse.
 */
package unnamed;

public abstract class DigestBase
{
    private byte[] buffer;
    private int bufferPos;
    private long byteCount;
    
    protected DigestBase() {
        super();
        this.buffer = new byte[4];
        this.bufferPos = 0;
    }
    
    private void putByte(final byte b) {
        this.buffer[this.bufferPos++] = b;
        if (this.bufferPos == this.buffer.length) {
            this.processBlock(this.buffer, 0);
            this.bufferPos = 0;
        }
        ++this.byteCount;
    }
    
    public final void update(final byte[] array, int n, int length) {
        // Tops up a partly filled buffer first, so blocks stay aligned with earlier input.
        while (this.bufferPos != 0 && length > 0) {
            this.putByte(array[n]);
            ++n;
            --length;
        }
        // Whole blocks go straight from the caller's array. The strict > leaves an exact last
        // block to the byte loop, which still processes it once it fills.
        while (length > this.buffer.length) {
            this.processBlock(array, n);
            n += this.buffer.length;
            length -= this.buffer.length;
            this.byteCount += this.buffer.length;
        }
        while (length > 0) {
            this.putByte(array[n]);
            ++n;
            --length;
        }
    }
    
    protected abstract void processBlock(final byte[] p0, final int p1);
    
    protected abstract void processLength(final long p0);
    
    public final void finish() {
        // The bit count is taken before padding, so the padding does not count: 5 bytes gives 40.
        final long n = this.byteCount << 3;
        this.putByte((byte)(-128));
        while (this.bufferPos != 0) {
            this.putByte((byte)0);
        }
        this.processLength(n);
        this.finalizeDigest();
    }
    
    protected abstract void finalizeDigest();
    
    public void reset() {
        this.byteCount = 0L;
        this.bufferPos = 0;
        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = 0;
        }
    }
}
