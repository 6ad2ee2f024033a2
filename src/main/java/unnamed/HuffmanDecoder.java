package unnamed;

/**
 * Inflate decode tree: the canonical Huffman code given by one code length per symbol (0 = the
 * symbol is unused, lengths up to 15). decodeSymbol reads one code bit at a time.
 */
final class HuffmanDecoder {
    private int[] counts = new int[16];
    private int[] symbols;

    /**
     * An over-subscribed set of lengths is rejected.
     */
    public HuffmanDecoder(byte[] codeLengths) throws InvalidDataException {
        for (int i = 0; i < codeLengths.length; i++) {
            this.counts[codeLengths[i]]++;
        }
        int left = 1;
        for (int len = 1; len < 16; len++) {
            left = (left << 1) - this.counts[len];
            if (left < 0) {
                throw new InvalidDataException();
            }
        }
        // Symbols sorted by code length, then by value: the order canonical codes are given in.
        int[] next = new int[16];
        for (int len = 1; len < 15; len++) {
            next[len + 1] = next[len] + this.counts[len];
        }
        this.symbols = new int[codeLengths.length];
        for (int i = 0; i < codeLengths.length; i++) {
            if (codeLengths[i] != 0) {
                this.symbols[next[codeLengths[i]]++] = i;
            }
        }
    }

    /**
     * Returns -1 when the input runs out before a whole code; an unassigned code is rejected.
     */
    public final int decodeSymbol(BitReader reader) throws InvalidDataException {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len < 16; len++) {
            int peek = reader.readBits(len);
            if (peek < 0) {
                return -1;
            }
            // Huffman codes start with their most significant bit.
            code |= (peek >>> (len - 1)) & 1;
            int count = this.counts[len];
            if (code - first < count) {
                reader.skipBits(len);
                return this.symbols[index + code - first];
            }
            index += count;
            first = (first + count) << 1;
            code <<= 1;
        }
        throw new InvalidDataException();
    }
}
