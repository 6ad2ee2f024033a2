package unnamed;

/**
 * Adler-32 checksum of the data given to the deflater (DeflateEncoder); StreamDeflater writes it
 * as the zlib trailer.
 */
final class ChecksumCalculator {
    private static final int BASE = 65521;
    private int checksum = 1;

    public final void reset() {
        this.checksum = 1;
    }

    public final void update(byte[] data, int offset, int length) {
        int s1 = this.checksum & 0xffff;
        int s2 = this.checksum >>> 16;
        while (length > 0) {
            // 3800 bytes can be summed before s2 could overflow an int.
            int n = length < 3800 ? length : 3800;
            length -= n;
            while (--n >= 0) {
                s1 += data[offset++] & 0xff;
                s2 += s1;
            }
            s1 %= BASE;
            s2 %= BASE;
        }
        this.checksum = (s2 << 16) | s1;
    }

    public final long getValue() {
        return this.checksum & 0xffffffffL;
    }
}
