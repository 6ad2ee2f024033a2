package unnamed;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding) for the encrypted texts of ItemLoader.
 * decode skips whitespace and rejects any other character outside the alphabet.
 */
public final class Base64Codec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private Base64Codec() {
    }

    /**
     * Returns the encoded characters as ASCII bytes: 4 for every 3 input bytes, rounded up.
     */
    public static byte[] encode(byte[] data) {
        int length = data.length;
        byte[] out = new byte[((length + 2) / 3) * 4];
        int o = 0;
        for (int i = 0; i < length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = (i + 1 < length) ? (data[i + 1] & 0xff) : 0;
            int b2 = (i + 2 < length) ? (data[i + 2] & 0xff) : 0;
            int triple = (b0 << 16) | (b1 << 8) | b2;
            out[o++] = (byte) ALPHABET.charAt((triple >>> 18) & 63);
            out[o++] = (byte) ALPHABET.charAt((triple >>> 12) & 63);
            out[o++] = (i + 1 < length) ? (byte) ALPHABET.charAt((triple >>> 6) & 63) : (byte) '=';
            out[o++] = (i + 2 < length) ? (byte) ALPHABET.charAt(triple & 63) : (byte) '=';
        }
        return out;
    }

    public static byte[] decode(String text) {
        int[] values = new int[text.length()];
        int count = 0;
        int padding = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            if (c == '=') {
                padding++;
                continue;
            }
            int v = ALPHABET.indexOf(c);
            if (v < 0 || padding > 0) {
                throw new IllegalArgumentException("invalid Base64 character at " + i);
            }
            values[count++] = v;
        }
        if (count % 4 == 1 || padding > 2) {
            throw new IllegalArgumentException("invalid Base64 length");
        }
        byte[] out = new byte[count * 3 / 4];
        int o = 0;
        for (int i = 0; i < count; i += 4) {
            int n = count - i;
            int group = (values[i] << 18) | (values[i + 1] << 12) | ((n > 2 ? values[i + 2] : 0) << 6) | (n > 3 ? values[i + 3] : 0);
            out[o++] = (byte) (group >>> 16);
            if (n > 2) {
                out[o++] = (byte) (group >>> 8);
            }
            if (n > 3) {
                out[o++] = (byte) group;
            }
        }
        return out;
    }
}
