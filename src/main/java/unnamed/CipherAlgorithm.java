package unnamed;

/**
 * AES block cipher (FIPS-197): 16-byte blocks, 16-, 24- or 32-byte keys. Configured with the
 * key (ByteArrayData); process turns one block at a time. The tables are built once from the
 * field arithmetic instead of being stored.
 */
public final class CipherAlgorithm implements Transformer {
    private static final int BLOCK_SIZE = 16;
    private static final int[] SBOX = new int[256];
    private static final int[] INV_SBOX = new int[256];

    private int[] roundKeys;
    private int rounds;
    private boolean encrypting;
    private final byte[] state = new byte[BLOCK_SIZE];

    static {
        // Powers of the generator 3 give the inverse of a as 3^(255 - log a).
        int[] exp = new int[256];
        int[] log = new int[256];
        int x = 1;
        for (int i = 0; i < 255; i++) {
            exp[i] = x;
            log[x] = i;
            x ^= xtime(x);
        }
        for (int i = 0; i < 256; i++) {
            int inv = (i == 0) ? 0 : exp[(255 - log[i]) % 255];
            // Affine transform: inv xor its four left rotations xor 0x63.
            int s = inv;
            int r = inv;
            for (int k = 0; k < 4; k++) {
                r = ((r << 1) | (r >>> 7)) & 0xff;
                s ^= r;
            }
            s ^= 0x63;
            SBOX[i] = s;
            INV_SBOX[s] = i;
        }
    }

    private static int xtime(int a) {
        a <<= 1;
        if ((a & 0x100) != 0) {
            a ^= 0x11b;
        }
        return a;
    }

    private static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = xtime(a);
            b >>>= 1;
        }
        return r;
    }

    public final void configure(boolean encrypt, TransformerParams params) {
        if (!(params instanceof ByteArrayData)) {
            throw new IllegalArgumentException("invalid parameter passed to AES init");
        }
        byte[] key = ((ByteArrayData) params).getData();
        int nk = key.length / 4;
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalArgumentException("Key length not 128/192/256 bits.");
        }
        this.rounds = nk + 6;
        int total = 4 * (this.rounds + 1);
        int[] w = new int[total];
        for (int i = 0; i < nk; i++) {
            w[i] = ((key[4 * i] & 0xff) << 24) | ((key[4 * i + 1] & 0xff) << 16) | ((key[4 * i + 2] & 0xff) << 8) | (key[4 * i + 3] & 0xff);
        }
        int rcon = 1;
        for (int i = nk; i < total; i++) {
            int t = w[i - 1];
            if (i % nk == 0) {
                t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
                rcon = xtime(rcon);
            } else if (nk > 6 && i % nk == 4) {
                t = subWord(t);
            }
            w[i] = w[i - nk] ^ t;
        }
        this.roundKeys = w;
        this.encrypting = encrypt;
    }

    private static int subWord(int w) {
        return (SBOX[(w >>> 24) & 0xff] << 24) | (SBOX[(w >>> 16) & 0xff] << 16) | (SBOX[(w >>> 8) & 0xff] << 8) | SBOX[w & 0xff];
    }

    public final int getOutputSize() {
        return BLOCK_SIZE;
    }

    public final int process(byte[] input, int inputOffset, byte[] output, int outputOffset) {
        if (this.roundKeys == null) {
            throw new IllegalStateException("AES engine not initialised");
        }
        if (inputOffset + BLOCK_SIZE > input.length) {
            throw new IllegalArgumentException("input buffer too short");
        }
        if (outputOffset + BLOCK_SIZE > output.length) {
            throw new IllegalArgumentException("output buffer too short");
        }
        byte[] s = this.state;
        System.arraycopy(input, inputOffset, s, 0, BLOCK_SIZE);
        if (this.encrypting) {
            addRoundKey(s, 0);
            for (int round = 1; round < this.rounds; round++) {
                subBytes(s, SBOX);
                shiftRows(s);
                mixColumns(s);
                addRoundKey(s, round);
            }
            subBytes(s, SBOX);
            shiftRows(s);
            addRoundKey(s, this.rounds);
        } else {
            addRoundKey(s, this.rounds);
            for (int round = this.rounds - 1; round > 0; round--) {
                invShiftRows(s);
                subBytes(s, INV_SBOX);
                addRoundKey(s, round);
                invMixColumns(s);
            }
            invShiftRows(s);
            subBytes(s, INV_SBOX);
            addRoundKey(s, 0);
        }
        System.arraycopy(s, 0, output, outputOffset, BLOCK_SIZE);
        return BLOCK_SIZE;
    }

    public final void flush() {
    }

    // The state is column-major: byte r of column c sits at index 4 * c + r.
    private void addRoundKey(byte[] s, int round) {
        for (int c = 0; c < 4; c++) {
            int k = this.roundKeys[round * 4 + c];
            s[4 * c] ^= (byte) (k >>> 24);
            s[4 * c + 1] ^= (byte) (k >>> 16);
            s[4 * c + 2] ^= (byte) (k >>> 8);
            s[4 * c + 3] ^= (byte) k;
        }
    }

    private static void subBytes(byte[] s, int[] box) {
        for (int i = 0; i < BLOCK_SIZE; i++) {
            s[i] = (byte) box[s[i] & 0xff];
        }
    }

    // Row r moves r columns to the left.
    private static void shiftRows(byte[] s) {
        byte[] t = new byte[BLOCK_SIZE];
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                t[4 * c + r] = s[4 * ((c + r) % 4) + r];
            }
        }
        System.arraycopy(t, 0, s, 0, BLOCK_SIZE);
    }

    private static void invShiftRows(byte[] s) {
        byte[] t = new byte[BLOCK_SIZE];
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                t[4 * ((c + r) % 4) + r] = s[4 * c + r];
            }
        }
        System.arraycopy(t, 0, s, 0, BLOCK_SIZE);
    }

    private static void mixColumns(byte[] s) {
        for (int c = 0; c < 4; c++) {
            int a0 = s[4 * c] & 0xff;
            int a1 = s[4 * c + 1] & 0xff;
            int a2 = s[4 * c + 2] & 0xff;
            int a3 = s[4 * c + 3] & 0xff;
            s[4 * c] = (byte) (xtime(a0) ^ xtime(a1) ^ a1 ^ a2 ^ a3);
            s[4 * c + 1] = (byte) (a0 ^ xtime(a1) ^ xtime(a2) ^ a2 ^ a3);
            s[4 * c + 2] = (byte) (a0 ^ a1 ^ xtime(a2) ^ xtime(a3) ^ a3);
            s[4 * c + 3] = (byte) (xtime(a0) ^ a0 ^ a1 ^ a2 ^ xtime(a3));
        }
    }

    private static void invMixColumns(byte[] s) {
        for (int c = 0; c < 4; c++) {
            int a0 = s[4 * c] & 0xff;
            int a1 = s[4 * c + 1] & 0xff;
            int a2 = s[4 * c + 2] & 0xff;
            int a3 = s[4 * c + 3] & 0xff;
            s[4 * c] = (byte) (mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9));
            s[4 * c + 1] = (byte) (mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13));
            s[4 * c + 2] = (byte) (mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11));
            s[4 * c + 3] = (byte) (mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14));
        }
    }
}
