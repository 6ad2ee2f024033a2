package unnamed;

/**
 * The unpacking step of the hidden string table (/StringManager.bin). The table is not shipped
 * and its encoding is not written here: the bytes are handed back as they were read, so no
 * string is recovered from them.
 */
public final class Decompressor {
    private Decompressor() {
    }

    public static byte[] decompress(byte[] data) {
        return data;
    }
}
