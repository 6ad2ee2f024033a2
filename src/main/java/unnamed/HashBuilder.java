package unnamed;

/**
 * MD5 message digest (RFC 1321) on DigestBase: the base buffers the input a word at a time and
 * pads it; the four chaining words and the 64-byte block being filled live in an Md5State.
 */
public final class HashBuilder extends DigestBase {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];
    private Md5State md5 = new Md5State();
    private int blockPos;

    static {
        for (int i = 0; i < 64; i++) {
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public final void append(byte[] data, int offset, int length) {
        update(data, offset, length);
    }

    /**
     * Finishes the digest, returns its 16 bytes and starts a fresh one.
     */
    public final byte[] digest() {
        finish();
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (this.md5.state[i >> 2] >>> ((i & 3) << 3));
        }
        reset();
        return out;
    }

    protected final void processBlock(byte[] word, int offset) {
        for (int i = 0; i < 4; i++) {
            this.md5.buffer[this.blockPos++] = word[offset + i];
        }
        if (this.blockPos == 64) {
            transform();
        }
    }

    protected final void processLength(long bitLength) {
        if (this.blockPos > 56) {
            transform();
        }
        for (int i = 0; i < 8; i++) {
            this.md5.buffer[56 + i] = (byte) (bitLength >>> (i << 3));
        }
        this.blockPos = 64;
    }

    protected final void finalizeDigest() {
        transform();
    }

    public final void reset() {
        super.reset();
        this.md5 = new Md5State();
        this.blockPos = 0;
    }

    private void transform() {
        int[] x = new int[16];
        byte[] b = this.md5.buffer;
        for (int i = 0; i < 16; i++) {
            x[i] = (b[i * 4] & 0xff) | (b[i * 4 + 1] & 0xff) << 8 | (b[i * 4 + 2] & 0xff) << 16 | (b[i * 4 + 3] & 0xff) << 24;
        }
        int a = this.md5.state[0];
        int bb = this.md5.state[1];
        int c = this.md5.state[2];
        int d = this.md5.state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            if (i < 16) {
                f = (bb & c) | (~bb & d);
                g = i;
            } else if (i < 32) {
                f = (d & bb) | (~d & c);
                g = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = bb ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (bb | ~d);
                g = (7 * i) & 15;
            }
            int s = SHIFTS[((i >> 4) << 2) | (i & 3)];
            int t = a + f + SINES[i] + x[g];
            a = d;
            d = c;
            c = bb;
            bb = bb + (t << s | t >>> (32 - s));
        }
        this.md5.state[0] += a;
        this.md5.state[1] += bb;
        this.md5.state[2] += c;
        this.md5.state[3] += d;
        for (int i = 0; i < 64; i++) {
            b[i] = 0;
        }
        this.blockPos = 0;
    }
}
