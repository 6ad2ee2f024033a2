/*
 * Performs the LZ77 stage of deflate over an 8192-byte sliding window, feeding all consumed input
 * to a ChecksumCalc and passing literals, matches and stored blocks to a DeflateEncoder. Callers
 * give data with setInput once needsInput is true, then call deflate, which copies input into the
 * window and hashes three-byte strings into the head/prev chains. deflate then runs one of three
 * modes chosen by setLevel: stored, greedy or lazy. Positions start at 1 so that 0 in head or prev
 * means no earlier string, and slideWindow shifts the upper half down and rebases every position
 * when pos nears the end.
 */
package unnamed;

/**
 * The per-level tables and MAX_BLOCK_SIZE come from LzTables.
 */
final class LzEncoder implements LzTables {
    /**
     * deflate keeps looping only while this buffer reports remaining space.
     */
    private LargeBuffer source;
    private DeflateEncoder encoder;
    private ChecksumCalc checksum;
    /**
     * The window holds two 4096-byte halves. A match may reach back at most 3834 bytes, which is
     * 4096 minus the 262-byte lookahead reserve.
     */
    private byte[] window;
    /**
     * head is indexed by the 12-bit hash and holds the newest position with that hash. prev is
     * indexed by position & 4095 and links each position to the previous one with the same hash.
     */
    private short[] head;
    private short[] prev;
    /**
     * pos is the next byte to encode. flushPos is the first byte not yet covered by an emitted
     * block, so pos - flushPos is the pending block length.
     */
    private int pos;
    private int flushPos;

    private byte[] input;
    private int inputPos;
    private int inputEnd;
    private int totalIn;
    /**
     * lookahead counts the bytes already in the window at and after pos that are still
     * unprocessed.
     */
    private int lookahead;
    private int matchPos;
    /**
     * matchLen 2 means no usable match, because anything under 3 is rejected.
     */
    private int matchLen;
    /**
     * Used only in lazy mode: the byte at pos-1 is held back until the next step decides between a
     * literal and a longer match.
     */
    private boolean pendingLiteral;
    private int hash;
    private int strategy;
    /**
     * compressFunc 0 writes stored blocks, 1 matches greedily and 2 matches lazily.
     */
    private int compressFunc;
    private int maxChain;
    private int maxLazy;
    private int niceLength;
    private int goodLength;

    LzEncoder(LargeBuffer source) {
        this.source = source;
        this.encoder = new DeflateEncoder(source);
        this.checksum = new ChecksumCalc();
        this.window = new byte[8192];
        this.head = new short[4096];
        this.prev = new short[4096];
        this.pos = 1;
        this.flushPos = 1;
    }

    /**
     * Zero in the tables means an empty chain, which is why pos restarts at 1.
     */
    public final void reset() {
        this.encoder.reset();
        this.checksum.reset();
        this.pos = 1;
        this.flushPos = 1;
        this.lookahead = 0;
        this.totalIn = 0;
        this.pendingLiteral = false;
        this.matchLen = 2;

        for (int i = 0; i < 4096; ++i) {
            this.head[i] = 0;
        }

        for (int i = 0; i < 4096; ++i) {
            this.prev[i] = 0;
        }

    }

    public final void resetChecksum() {
        this.checksum.reset();
    }

    public final int getChecksum() {
        return (int) this.checksum.getValue();
    }

    public final void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /**
     * When the mode changes, the old mode's pending bytes are first flushed as a non-final block.
     * This way the new mode starts with flushPos equal to pos.
     */
    public final void setLevel(int level) {
        this.goodLength = GOOD_LENGTHS[level];
        this.niceLength = NICE_LENGTHS[level];
        this.maxLazy = MAX_LAZY[level];
        this.maxChain = MAX_CHAIN[level];
        if (COMPRESS_FUNC[level] != this.compressFunc) {
            switch (this.compressFunc) {
                case 0: {
                    if (this.pos > this.flushPos) {
                        this.encoder.writeStoredBlock(this.window, this.flushPos, this.pos - this.flushPos, false);
                        this.flushPos = this.pos;
                    }
                    // Stored mode never maintains the hash, so it is seeded before a matching mode
                    // takes over.
                    this.updateHash();
                    break;
                }
                case 1: {
                    if (this.pos > this.flushPos) {
                        this.encoder.flushBlock(this.window, this.flushPos, this.pos - this.flushPos, false);
                        this.flushPos = this.pos;
                    }
                    break;
                }
                case 2:
                    if (this.pendingLiteral) {
                        this.encoder.addLiteral(this.window[this.pos - 1] & 255);
                    }

                    if (this.pos > this.flushPos) {
                        this.encoder.flushBlock(this.window, this.flushPos, this.pos - this.flushPos, false);
                        this.flushPos = this.pos;
                    }

                    this.pendingLiteral = false;
                    this.matchLen = 2;
            }

            this.compressFunc = COMPRESS_FUNC[level];
        }
    }

    /**
     * Seeds the hash from the two bytes at pos; insertString mixes in the third byte.
     */
    private final void updateHash() {
        this.hash = this.window[this.pos] << 4 ^ this.window[this.pos + 1];
    }

    /**
     * Links pos into its hash chain and returns the previous head, or 0 if the chain was empty.
     * Example: if head[h] is 40 and pos is 100, then prev[100] becomes 40, head[h] becomes 100,
     * and 40 is returned.
     */
    private final int insertString() {
        short matchHead;
        this.hash = ((this.hash << 4 ^ this.window[this.pos + 2]) & 4095);
        this.prev[this.pos & 4095] = matchHead = this.head[this.hash];
        this.head[this.hash] = (short) this.pos;
        return matchHead & '\uffff';
    }

    /**
     * Bytes 4096 to 8191 move down to 0, and every position is rebased by -4096. Chain entries
     * that pointed into the discarded half become 0; for example, 5000 becomes 904 while 3000
     * becomes 0.
     */
    private void slideWindow() {
        System.arraycopy(this.window, 4096, this.window, 0, 4096);
        this.matchPos -= 4096;
        this.pos -= 4096;
        this.flushPos -= 4096;

        int i;
        for (i = 0; i < 4096; ++i) {
            int value = this.head[i] & '\uffff';
            this.head[i] = value >= 4096 ? (short) (value - 4096) : 0;
        }

        for (i = 0; i < 4096; ++i) {
            int value = this.prev[i] & '\uffff';
            this.prev[i] = value >= 4096 ? (short) (value - 4096) : 0;
        }

    }

    /**
     * Walks the chain from curMatch and keeps the longest match. It checks at most maxChain
     * candidates, quartered when the current length already reaches goodLength, and stops once a
     * length reaches maxLazy (capped by lookahead). Returns whether the final length is at least
     * 3.
     */
    private boolean longestMatch(int curMatch) {
        int maxIterations = this.maxChain;
        int lazy = this.maxLazy;
        short[] chain = this.prev;
        int stringIndex = this.pos;
        int bestEnd = this.pos + this.matchLen;
        int bestLen = Math.max(this.matchLen, 2);
        // Candidates at or below this position are out of reach. For example, pos 5000 gives a
        // limit of 1166.
        int limit = Math.max(this.pos - 4096 + 262, 0);
        // Caps the scan at 258 bytes past pos.
        int maxEnd = stringIndex + 258 - 1;
        byte scanEnd2 = this.window[bestEnd - 1];
        byte scanEnd1 = this.window[bestEnd];
        if (bestLen >= this.goodLength) {
            maxIterations >>= 2;
        }

        if (lazy > this.lookahead) {
            lazy = this.lookahead;
        }

        do {
            // A candidate is rejected quickly unless it matches at the current best end and in its
            // first two bytes.
            if (this.window[curMatch + bestLen] == scanEnd1 && this.window[curMatch + bestLen - 1] == scanEnd2 && this.window[curMatch] == this.window[stringIndex] && this.window[curMatch + 1] == this.window[stringIndex + 1]) {
                int scan = curMatch + 2;
                stringIndex += 2;

                // compare up to eight bytes per pass
                do {
                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }

                    if (this.window[++stringIndex] != this.window[++scan]) {
                        break;
                    }
                } while (stringIndex < maxEnd);

                // The new length is stringIndex - pos. The bytes at the new end become the
                // quick-reject test for later candidates.
                if (stringIndex > bestEnd) {
                    this.matchPos = curMatch;
                    bestEnd = stringIndex;
                    bestLen = stringIndex - this.pos;
                    if (bestLen >= lazy) {
                        break;
                    }

                    scanEnd2 = this.window[bestEnd - 1];
                    scanEnd1 = this.window[bestEnd];
                }

                stringIndex = this.pos;
            }

            int next = chain[curMatch & 4095] & '\uffff';
            // Stops at an empty link (0) or at the distance limit.
            if (next <= limit) {
                break;
            }

            curMatch = next;
        } while (--maxIterations != 0);

        // Bytes beyond the lookahead are not valid input yet, so the length is capped to it.
        this.matchLen = Math.min(bestLen, this.lookahead);
        return this.matchLen >= 3;
    }

    /**
     * Each pass slides the window if needed, tops the lookahead up to 262, then runs the current
     * mode. It returns true when more output may follow, and false when it needs input or has
     * written the final block.
     */
    public final boolean deflate(boolean flush, boolean finish) {
        boolean success;
        do {
            if (this.pos >= 8192 - 262) {
                this.slideWindow();
            }

            while (this.lookahead < 262 && this.inputPos < this.inputEnd) {
                int count;
                // The copy is bounded by both the free window space and the remaining input.
                if ((count = 8192 - this.lookahead - this.pos) > this.inputEnd - this.inputPos) {
                    count = this.inputEnd - this.inputPos;
                }

                System.arraycopy(this.input, this.inputPos, this.window, this.pos + this.lookahead, count);
                this.checksum.update(this.input, this.inputPos, count);
                this.inputPos += count;
                this.totalIn += count;
                this.lookahead += count;
            }

            if (this.lookahead >= 3) {
                this.updateHash();
            }

            // A flush only takes effect once all supplied input is in the window.
            boolean flushNow = flush && this.inputPos == this.inputEnd;
            boolean last;
            int len;

            switch (this.compressFunc) {
                case 0:
                    // stored blocks
                    if (flushNow || this.lookahead != 0) {
                        this.pos += this.lookahead;
                        this.lookahead = 0;
                        // A block is written at MAX_BLOCK_SIZE, when 3834 bytes are pending while
                        // flushPos lies in the lower half, or on a flush. A block cut to
                        // MAX_BLOCK_SIZE is never marked last, so its remainder follows in a later
                        // block.
                        if ((len = this.pos - this.flushPos) >= MAX_BLOCK_SIZE || this.flushPos < 4096 && len >= 3834 || flushNow) {
                            last = finish;
                            if (len > MAX_BLOCK_SIZE) {
                                len = MAX_BLOCK_SIZE;
                                last = false;
                            }

                            this.encoder.writeStoredBlock(this.window, this.flushPos, len, last);
                            this.flushPos += len;
                            if (last) {
                                success = false;
                                break;
                            }
                        }

                        success = true;
                    } else {
                        success = false;
                    }
                    break;
                case 1:
                    // Outside a flush, work waits for at least 262 lookahead bytes, which makes
                    // room for a 258-byte match plus the next hash bytes.
                    if (this.lookahead < 262 && !flushNow) {
                        success = false;
                    } else {
                        while (true) {
                            if (this.lookahead < 262 && !flushNow) {
                                success = true;
                                break;
                            }

                            if (this.lookahead == 0) {
                                this.encoder.flushBlock(this.window, this.flushPos, this.pos - this.flushPos, finish);
                                this.flushPos = this.pos;
                                success = false;
                                break;
                            }

                            if (this.pos > 8192 - 262) {
                                this.slideWindow();
                            }

                            int hashHead;
                            // A match is tried only when the chain is non-empty, strategy is not
                            // 2, the candidate lies within 3834 bytes and longestMatch finds at
                            // least 3 bytes.
                            if (this.lookahead >= 3 && (hashHead = this.insertString()) != 0 && this.strategy != 2 && this.pos - hashHead <= 3834 && this.longestMatch(hashHead)) {
                                this.encoder.addMatch(this.pos - this.matchPos, this.matchLen);
                                this.lookahead -= this.matchLen;
                                // Matches no longer than niceLength get each covered position
                                // inserted into the chains; longer ones only reseed the hash.
                                // Example with matchLen 4: positions pos+1 to pos+3 are inserted,
                                // then pos ends at pos+4.
                                if (this.matchLen <= this.niceLength && this.lookahead >= 3) {
                                    do {
                                        --this.matchLen;
                                        if (this.matchLen <= 0) {
                                            break;
                                        }

                                        ++this.pos;
                                        this.insertString();
                                    } while (true);

                                    ++this.pos;
                                } else {
                                    this.pos += this.matchLen;
                                    if (this.lookahead >= 2) {
                                        this.updateHash();
                                    }
                                }

                                // continue skips the isFull check below, so it is taken only
                                // while the block has room.
                                this.matchLen = 2;
                                if (!this.encoder.isFull()) {
                                    continue;
                                }
                            } else {
                                this.encoder.addLiteral(this.window[this.pos] & 255);
                                ++this.pos;
                                --this.lookahead;
                            }

                            if (this.encoder.isFull()) {
                                // The block is final only when finish was asked for and no
                                // lookahead remains.
                                last = finish && this.lookahead == 0;
                                this.encoder.flushBlock(this.window, this.flushPos, this.pos - this.flushPos, last);
                                this.flushPos = this.pos;
                                success = !last;
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    // Each step looks for a match at pos, then decides whether the match found at
                    // pos-1 (prevMatch and prevLen) should be emitted instead.
                    if (this.lookahead < 262 && !flushNow) {
                        success = false;
                        break;
                    } else {
                        compress:
                        {
                            do {
                                if (this.lookahead < 262 && !flushNow) {
                                    success = true;
                                    break compress;
                                }

                                if (this.lookahead == 0) {
                                    if (this.pendingLiteral) {
                                        this.encoder.addLiteral(this.window[this.pos - 1] & 255);
                                    }

                                    this.pendingLiteral = false;
                                    this.encoder.flushBlock(this.window, this.flushPos, this.pos - this.flushPos, finish);
                                    this.flushPos = this.pos;
                                    success = false;
                                    break compress;
                                }

                                if (this.pos >= 8192 - 262) {
                                    this.slideWindow();
                                }

                                int prevMatch = this.matchPos;
                                int prevLen = this.matchLen;
                                if (this.lookahead >= 3) {
                                    int hashHead = this.insertString();
                                    // Matches are discarded by setting matchLen to 2 in two cases:
                                    // strategy 1 drops matches of length 5 or less, and any
                                    // strategy drops 3-byte matches farther than 4096.
                                    if (this.strategy != 2 && hashHead != 0 && this.pos - hashHead <= 3834 && this.longestMatch(hashHead) && this.matchLen <= 5 && (this.strategy == 1 || this.matchLen == 3 && this.pos - this.matchPos > 4096)) {
                                        this.matchLen = 2;
                                    }
                                }

                                // The previous match wins unless the current one is longer, and
                                // its distance is measured from pos-1. Example with prevLen 4: the
                                // loop advances pos twice and the final step once more, ending 4
                                // bytes past the match start at pos-1.
                                if (prevLen >= 3 && this.matchLen <= prevLen) {
                                    this.encoder.addMatch(this.pos - 1 - prevMatch, prevLen);
                                    prevLen -= 2;

                                    do {
                                        ++this.pos;
                                        --this.lookahead;
                                        if (this.lookahead >= 3) {
                                            this.insertString();
                                        }
                                    } while (--prevLen > 0);

                                    ++this.pos;
                                    --this.lookahead;
                                    this.pendingLiteral = false;
                                    this.matchLen = 2;
                                } else {
                                    // The previous byte goes out as a literal, and the current
                                    // byte becomes pending.
                                    if (this.pendingLiteral) {
                                        this.encoder.addLiteral(this.window[this.pos - 1] & 255);
                                    }

                                    this.pendingLiteral = true;
                                    ++this.pos;
                                    --this.lookahead;
                                }
                            } while (!this.encoder.isFull());

                            // A pending literal is not yet encoded, so its byte is left out of the
                            // block and carried into the next one. For the same reason, the block
                            // cannot be final while one is pending.
                            int blockLen = this.pos - this.flushPos;
                            if (this.pendingLiteral) {
                                --blockLen;
                            }

                            last = finish && this.lookahead == 0 && !this.pendingLiteral;
                            this.encoder.flushBlock(this.window, this.flushPos, blockLen, last);
                            this.flushPos += blockLen;
                            success = !last;
                        }
                        break;
                    }
                default:
                    System.out.println("Error compr func");
                    success = false;
                    break;
            }
        } while (this.source.hasRemaining() && success);

        return success;
    }

    /**
     * New input is refused until the old input is fully consumed. Bounds are checked against the
     * array; for example, offset 4 and length 10 on a 12-byte array gives end 14 and throws, as
     * does any negative length.
     */
    public final void setInput(byte[] input, int offset, int length) {
        if (this.inputPos < this.inputEnd) {
            throw new IllegalStateException("Old input was not completely processed");
        } else {
            int end = offset + length;
            if (offset >= 0 && offset <= end && end <= input.length) {
                this.input = input;
                this.inputPos = offset;
                this.inputEnd = end;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        }
    }

    /**
     * True once every byte given to setInput has been copied into the window.
     */
    public final boolean needsInput() {
        return this.inputEnd == this.inputPos;
    }
}
