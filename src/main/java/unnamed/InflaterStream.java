package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gunzip of a response body: reads the gzip header from the wrapped stream, then inflates the
 * DEFLATE blocks (stored, fixed and dynamic Huffman; Inflater reads the dynamic tables) through a
 * 32 KB InflateWindow. read gives -1 after the last block; the gzip trailer is not read.
 */
public final class InflaterStream extends InputStream {
    private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27,
            31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
    private static final int[] LENGTH_BITS = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3,
            3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };
    private static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129,
            193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final int[] DIST_BITS = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
            8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };

    // Decoder states; a step that runs out of input returns false and resumes in the same state.
    private static final int BLOCK = 0;
    private static final int STORED_LENGTH = 1;
    private static final int STORED_CHECK = 2;
    private static final int STORED = 3;
    private static final int TABLES = 4;
    private static final int SYMBOL = 5;
    private static final int LENGTH_EXTRA = 6;
    private static final int DISTANCE = 7;
    private static final int DISTANCE_EXTRA = 8;
    private static final int FINISHED = 9;

    private InputStream in;
    private byte[] buffer = new byte[1024];
    private BitReader input = new BitReader();
    private InflateWindow window = new InflateWindow();
    private boolean headerRead = false;
    private int state = BLOCK;
    private boolean lastBlock = false;
    private Inflater tables;
    private HuffmanDecoder literals;
    private HuffmanDecoder distances;
    private int storedLength;
    private int copyLength;
    private int copyDistance;
    private int extraBits;

    public InflaterStream(InputStream in) {
        this.in = in;
    }

    public final int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        if (!this.headerRead) {
            readHeader();
            this.headerRead = true;
        }
        if (len == 0) {
            return 0;
        }
        while (true) {
            if (this.window.size() > 0) {
                return this.window.drainTo(b, off, len);
            }
            if (this.state == FINISHED) {
                return -1;
            }
            boolean more;
            try {
                more = decode();
            } catch (InvalidDataException e) {
                throw new IOException("Invalid deflate data");
            }
            if (!more && this.state != FINISHED) {
                int n = this.in.read(this.buffer, 0, this.buffer.length);
                if (n < 0) {
                    throw new EOFException();
                }
                this.input.setInput(this.buffer, 0, n);
            }
        }
    }

    private int readByte() throws IOException {
        int b = this.in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Magic 1f 8b, method 8, flags, mtime, xfl, os, then the optional extra field, name, comment
     * and header CRC that the flags announce.
     */
    private void readHeader() throws IOException {
        if (readByte() != 0x1F || readByte() != 0x8B || readByte() != 8) {
            throw new IOException("Not in GZIP format");
        }
        int flags = readByte();
        for (int i = 0; i < 6; i++) {
            readByte();
        }
        if ((flags & 4) != 0) {
            int extra = readByte() | readByte() << 8;
            while (extra-- > 0) {
                readByte();
            }
        }
        if ((flags & 8) != 0) {
            while (readByte() != 0) {
            }
        }
        if ((flags & 16) != 0) {
            while (readByte() != 0) {
            }
        }
        if ((flags & 2) != 0) {
            readByte();
            readByte();
        }
    }

    /**
     * One step of the block decoder. Returns false when it needs more input or the last block
     * has ended; stops with true while the window has less than 258 bytes of room.
     */
    private boolean decode() throws InvalidDataException {
        switch (this.state) {
        case BLOCK:
            if (this.lastBlock) {
                this.state = FINISHED;
                return false;
            }
            int type = this.input.readBits(3);
            if (type < 0) {
                return false;
            }
            this.input.skipBits(3);
            this.lastBlock = (type & 1) != 0;
            if (type >> 1 == 0) {
                this.input.alignToByte();
                this.state = STORED_LENGTH;
            } else if (type >> 1 == 1) {
                this.literals = new HuffmanDecoder(fixedLengths(288, 0));
                this.distances = new HuffmanDecoder(fixedLengths(30, 5));
                this.state = SYMBOL;
            } else if (type >> 1 == 2) {
                this.tables = new Inflater();
                this.state = TABLES;
            } else {
                throw new InvalidDataException();
            }
            return true;
        case STORED_LENGTH:
            this.storedLength = this.input.readBits(16);
            if (this.storedLength < 0) {
                return false;
            }
            this.input.skipBits(16);
            this.state = STORED_CHECK;
            return true;
        case STORED_CHECK:
            // The length is followed by its ones' complement.
            int check = this.input.readBits(16);
            if (check < 0) {
                return false;
            }
            this.input.skipBits(16);
            if (check != (this.storedLength ^ 0xFFFF)) {
                throw new InvalidDataException();
            }
            this.state = STORED;
            return true;
        case STORED:
            this.storedLength -= this.window.readFrom(this.input, this.storedLength);
            if (this.storedLength == 0) {
                this.state = BLOCK;
                return true;
            }
            return !this.input.needsInput();
        case TABLES:
            if (!this.tables.decode(this.input)) {
                return false;
            }
            this.literals = this.tables.getLiterals();
            this.distances = this.tables.getDistances();
            this.tables = null;
            this.state = SYMBOL;
            return true;
        default:
            return decodeHuffman();
        }
    }

    private boolean decodeHuffman() throws InvalidDataException {
        while (this.window.remaining() >= 258) {
            if (this.state == SYMBOL) {
                int symbol = this.literals.decodeSymbol(this.input);
                if (symbol < 0) {
                    return false;
                }
                if (symbol < 256) {
                    this.window.writeByte(symbol);
                    continue;
                }
                if (symbol == 256) {
                    this.state = BLOCK;
                    return true;
                }
                if (symbol - 257 >= LENGTH_BASE.length) {
                    throw new InvalidDataException();
                }
                this.copyLength = LENGTH_BASE[symbol - 257];
                this.extraBits = LENGTH_BITS[symbol - 257];
                this.state = LENGTH_EXTRA;
            }
            if (this.state == LENGTH_EXTRA) {
                if (this.extraBits > 0) {
                    int extra = this.input.readBits(this.extraBits);
                    if (extra < 0) {
                        return false;
                    }
                    this.input.skipBits(this.extraBits);
                    this.copyLength += extra;
                }
                this.state = DISTANCE;
            }
            if (this.state == DISTANCE) {
                int symbol = this.distances.decodeSymbol(this.input);
                if (symbol < 0) {
                    return false;
                }
                if (symbol >= DIST_BASE.length) {
                    throw new InvalidDataException();
                }
                this.copyDistance = DIST_BASE[symbol];
                this.extraBits = DIST_BITS[symbol];
                this.state = DISTANCE_EXTRA;
            }
            if (this.extraBits > 0) {
                int extra = this.input.readBits(this.extraBits);
                if (extra < 0) {
                    return false;
                }
                this.input.skipBits(this.extraBits);
                this.copyDistance += extra;
            }
            this.window.copyMatch(this.copyLength, this.copyDistance);
            this.state = SYMBOL;
        }
        return true;
    }

    /**
     * The fixed-block code lengths: literals 8, 9, 7, 8 bits by range; distances all 5 bits.
     */
    private static byte[] fixedLengths(int count, int length) {
        byte[] lengths = new byte[count];
        for (int i = 0; i < count; i++) {
            lengths[i] = (byte) (length != 0 ? length : i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
        }
        return lengths;
    }
}
