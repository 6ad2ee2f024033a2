/*
 * Compresses bytes given through setInput into deflate blocks written by a DeflateEncoder. It
 * keeps an 8192-byte sliding window, a 4096-entry hash-chain index (head and prev) and a running
 * checksum of every byte copied in. Each deflate round refills the lookahead from the caller's
 * buffer. It then runs the strategy picked by setLevel: stored blocks, greedy matching, or lazy
 * matching that holds each match back by one position. Positions are stored as shorts and read
 * back unsigned, and slideWindow rebases them all when the cursor nears the window's end.
 */
package unnamed;

final class DeflaterEngine implements DeflateConfig
{
    /**
     * Output shared with blockWriter; deflate only asks it whether more output space remains.
     */
    private BitOutput input;
    private DeflateEncoder blockWriter;
    /**
     * Caller's array from setInput: bytes from inputPos up to inputEnd are still unread, and
     * totalIn counts every byte copied into the window since reset.
     */
    private byte[] inputBuffer;
    private int inputPos;
    private int inputEnd;
    private int totalIn;

    /**
     * Strategy taken from FUNCTIONS: 0 writes stored blocks, 1 matches greedily, 2 matches lazily;
     * any other value makes deflate report no progress.
     */
    private int level;
    /**
     * strStart is the window index of the current position and blockStart the first byte not yet
     * written to a block, so strStart - blockStart bytes are pending; both start at 1.
     */
    private int strStart, blockStart;
    /**
     * Output of longestMatch; a matchLength of 2 is the no-match value, since only matches of 3 or
     * more bytes are emitted.
     */
    private int matchStart, matchLength;
    /**
     * Lazy mode only: true while the byte at strStart - 1 has been scanned but not yet emitted.
     */
    private boolean matchAvailable;
    private int hash;
    /**
     * Bytes from strStart onward that are in the window but not yet encoded.
     */
    private int lookahead;
    private byte[] window;
    /**
     * head maps a 12-bit hash to the latest position with that hash; prev, indexed by position &
     * 0xfff, links each position to the earlier one with the same hash, and 0 is treated as the
     * end of a chain.
     */
    private short[] head, prev;
    private int niceLength;
    private int goodLength;
    private int maxLazyMatch;
    private int maxChainLength;
    /**
     * Read by the matching code: 2 turns off match search, and 1 makes lazy mode drop matches of 5
     * bytes or less.
     */
    private int flushMode;
    private Checksum checksum;

    /**
     * The window is twice the index size so slideWindow can keep one 4096-byte half while the
     * other refills.
     */
    DeflaterEngine(BitOutput input) {
        this.input = input;
        this.blockWriter = new DeflateEncoder(input);
        this.checksum = new Checksum();
        window = new byte[8192];
        head = new short[4096];
        prev = new short[4096];
        blockStart = strStart = 1;
    }

    /**
     * Clears the encoder, checksum, cursors and hash chains; level, tuning values, flushMode and
     * the caller's input range are left as they are.
     */
    public final void reset()
    {
        blockWriter.reset();
        checksum.reset();
        blockStart = strStart = 1;
        lookahead = 0;
        totalIn = 0;
        matchAvailable = false;
        // Same no-match value that longestMatch uses as its floor.
        matchLength = 2;

        for (int i = 0; i < 4096; i++) {
            head[i] = 0;
        }
        for (int i = 0; i < 4096; i++) {
            prev[i] = 0;
        }
    }

    public final void resetChecksum() {
        checksum.reset();
    }

    public final int getChecksum() {
        // The checksum value is truncated to int.
        return (int)checksum.getValue();
    }

    public final void setFlush(int mode) {
        this.flushMode = mode;
    }

    /**
     * Loads the tuning values for lvl, which must be a valid index into all five tables. When the
     * strategy changes, it first emits whatever the old strategy left pending between blockStart
     * and strStart.
     */
    public final void setLevel(int lvl) {
        goodLength = GOOD_LENGTHS[lvl];
        maxLazyMatch   = MAX_LAZY[lvl];
        niceLength     = NICE_LENGTHS[lvl];
        maxChainLength = MAX_CHAIN[lvl];

        if (FUNCTIONS[lvl] != level) {
            // finish the pending data of the previous strategy before switching
            switch (level) {
                case 0:
                    if (strStart > blockStart) {
                        blockWriter.writeStoredBlock
                        (window, blockStart, strStart - blockStart, false);
                        blockStart = strStart;
                    }
                    // Stored mode never maintains the hash, so it is seeded here before a matching
                    // strategy takes over.
                    updateHash();
                    break;
                case 1:
                    if (strStart > blockStart) {
                        blockWriter.flushBlock(window, blockStart, strStart - blockStart, false);
                        blockStart = strStart;
                    }
                    break;
                case 2:
                    // A byte held back by lazy matching goes out as a literal before the pending
                    // range is flushed.
                    if (matchAvailable) {
                        blockWriter.addLiteral(((int)window[strStart - 1]) & 0xff);
                    }
                    if (strStart > blockStart) {
                        blockWriter.flushBlock(window, blockStart, strStart - blockStart, false);
                        blockStart = strStart;
                    }
                    matchAvailable = false;
                    matchLength = 2;
                    break;
            }
            level = FUNCTIONS[lvl];
        }
    }

    private final void updateHash() {
        // Seeds the hash with the two bytes at strStart; insertString shifts in the third, so each
        // chain entry hashes three bytes.
        hash = (((window[strStart] << 4) ^ window[strStart + 1]));
    }

    private final int insertString() {
        short match;
        // Shifting in window[strStart + 2] and masking to 12 bits keeps the index within head's
        // 4096 entries.
        int hash = ((this.hash << 4) ^ window[strStart + 2]) & 0xfff;

        // Links the current position to the old chain head, then makes it the new head; the old
        // head is returned unsigned, 0 meaning an empty chain.
        prev[strStart & 0xfff] = match = head[hash];
        head[hash] = (short)strStart;
        this.hash = hash;
        return match & 0xFFFF;
    }

    /**
     * Moves the upper 4096 bytes to the lower half and shifts every stored position down by 4096.
     * Entries that pointed into the dropped half become 0, ending their chains; for example, 5000
     * becomes 904 while 3000 becomes 0.
     */
    private void slideWindow() {
        System.arraycopy(window, 4096, window, 0, 4096);
        matchStart -= 4096;
        strStart -= 4096;
        blockStart -= 4096;

        for (int i = 0; i < 4096; ++i) {
            int m = head[i] & 0xffff;
            head[i] = (short) (m >= 4096 ? (m - 4096) : 0);
        }

        for (int i = 0; i < 4096; ++i) {
            int m = prev[i] & 0xffff;
            prev[i] = (short) (m >= 4096 ? (m - 4096) : 0);
        }
    }

    /**
     * Walks the hash chain from cur and compares each candidate with the bytes at strStart,
     * keeping the longest in matchStart and matchLength. It stops after maxChainLength candidates
     * (a quarter of that once the current best reaches goodLength), at a position not above limit,
     * or when a match reaches niceLength. Returns true when the length, capped at lookahead, is at
     * least 3.
     */
    private boolean longestMatch(int cur) {
        int chainLength = this.maxChainLength;
        int niceLength  = this.niceLength;
        short[] prev    = this.prev;
        int scan; int match;
        int best_end    = strStart + matchLength;
        int best_len    = Math.max(matchLength, 2);
        // Chain positions at or below this are not visited; for example, strStart 5000 gives limit
        // 1166.
        int limit       = Math.max(strStart - 3834, 0);
        scan = strStart;

        // Comparison stops about 258 bytes past strStart, the longest match deflate can encode.
        int strend = scan + 258 - 1;
        // The two bytes at the end of the current best are checked first, because any longer match
        // must agree there.
        byte scan_end1 = window[best_end - 1];
        byte scan_end  = window[best_end];

        if (best_len >= goodLength) {
            chainLength >>= 2;
        }

        // A match longer than the remaining lookahead cannot be used, so the early-stop length is
        // capped by it.
        if (niceLength > lookahead) {
            niceLength = lookahead;
        }

        do {
            if (window[cur + best_len]     == scan_end  &&
                    window[cur + best_len - 1] == scan_end1 &&
                    window[cur]       == window[scan]       &&
                    window[cur + 1]   == window[scan + 1]) {
                match = cur + 2;
                scan += 2;
                // compare eight bytes per step until a mismatch or the maximum length
                while (window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        window[++scan] == window[++match] &&
                        scan < strend) {
                }

                // scan passes best_end only when this candidate is longer than the best so far.
                if (scan > best_end) {
                    matchStart = cur;
                    best_end = scan;

                    if ((best_len = scan - strStart) >= niceLength) break;
                    scan_end1  = window[best_end-1];
                    scan_end   = window[best_end];
                }

                scan = strStart;
            }
        } while ((cur = (prev[cur & 0xfff] & 0xffff)) > limit &&
                --chainLength != 0);
        // The comparison can run into bytes not yet filled, so the result is capped: a best_len of
        // 10 with lookahead 6 gives 6.
        matchLength = Math.min(best_len, lookahead);
        return matchLength >= 3;
    }

    /**
     * Runs fill-and-compress rounds until the output has no space or the strategy reports no
     * progress, and returns that last progress flag. flush asks for pending data once all input is
     * in the window; finish marks the block written at the end of the data as the last one.
     */
    public final boolean deflate(boolean flush, boolean finish) {
        boolean progress;
        do {
            // 7930 is 8192 minus 262, so sliding here leaves room to fill 262 bytes ahead.
            if (strStart >= 7930) {
                slideWindow();
            }

            // Fills until 262 bytes are available or the caller's input runs out; each pass copies
            // as much as fits between strStart + lookahead and the window's end.
            while (lookahead < 262 && inputPos < inputEnd) {
                int more = 8192 - lookahead - strStart;
                if (more > inputEnd - inputPos) {
                    more = inputEnd - inputPos;
                }

                System.arraycopy(inputBuffer, inputPos,
                        window, strStart + lookahead, more);

                // The checksum is updated as bytes enter the window, in input order, even though
                // they are encoded later.
                checksum.update(inputBuffer, inputPos, more);
                inputPos += more;
                totalIn  += more;
                lookahead += more;
            }

            if (lookahead >= 3) {
                updateHash();
            }

            // A flush is honoured only once every supplied byte is in the window.
            boolean canFlush = flush && (inputPos == inputEnd);

            switch (level) {
                case 0: {
                    // stored blocks without compression
                    if (!canFlush && lookahead == 0) {
                        progress = false;
                        break;
                    }
                    // No search is done, so all of the lookahead is consumed at once.
                    strStart += lookahead;
                    lookahead = 0;

                    int storedLen = strStart - blockStart;
                    // The block is held back while it is under MAX_BLOCK_SIZE and either
                    // blockStart has reached 4096 or fewer than 3834 bytes are pending, unless a
                    // flush is due.
                    if ((storedLen < MAX_BLOCK_SIZE)
                            && (blockStart >= 4096 || storedLen < 3834)
                            && !canFlush) {
                        progress = true;
                        break;
                    }

                    boolean lastBlock = finish;

                    // Oversized pending data is split: this block takes MAX_BLOCK_SIZE bytes and
                    // cannot be the last one.
                    if (storedLen > MAX_BLOCK_SIZE) {
                        storedLen = MAX_BLOCK_SIZE;
                        lastBlock = false;
                    }

                    blockWriter.writeStoredBlock
                    (window, blockStart, storedLen, lastBlock);

                    blockStart += storedLen;
                    // Writing the last block ends the loop.
                    progress = !lastBlock;
                    break;
                }
                case 1: {
                    // fast matching: a found match is emitted at once
                    boolean flushed;
                    // With too little lookahead, the greedy loop waits for more input unless a
                    // flush is due.
                    if (lookahead < 262 && !canFlush) {
                        progress = false;
                        break;
                    }

                    hash_loop:
                    do {
                        if (lookahead < 262 && !canFlush) {
                            flushed = true;
                            break hash_loop;
                        }

                        // All data is encoded, so the pending range is written and the engine
                        // reports no progress.
                        if (lookahead == 0) {
                            blockWriter.flushBlock(window, blockStart, strStart - blockStart, finish);
                            blockStart = strStart;
                            flushed = false;
                            break hash_loop;
                        }

                        if (strStart > 7930) {
                            slideWindow();
                        }

                        int hashHead;
                        // insertString runs only when three bytes are present. A match is used
                        // only with a non-empty chain, flushMode not 2, a candidate at most 3834
                        // back and a length of at least 3; otherwise one literal is emitted.
                        if (lookahead >= 3 &&
                                (hashHead = insertString()) != 0 &&
                                flushMode != 2 &&
                                strStart - hashHead <= 3834 &&
                                longestMatch(hashHead)) {
                            blockWriter.addMatch((strStart-matchStart), matchLength);
                            lookahead -= matchLength;

                            // Short matches insert every covered position into the chains, and
                            // longer ones just skip ahead and reseed the hash. For example, a
                            // match of 4 with maxLazyMatch 4 inserts three more positions and
                            // moves strStart 4 in total.
                            if (matchLength <= maxLazyMatch && lookahead >= 3) {
                                while (--matchLength > 0) {
                                    ++strStart;
                                    insertString();
                                }
                                ++strStart;
                            } else {
                                strStart += matchLength;
                                if (lookahead >= 2) {
                                    updateHash();
                                }
                            }
                            matchLength = 2;
                            // Goes straight to the next position unless the symbol buffer is
                            // full.
                            if (!blockWriter.isBufferFull()) {
                                continue;
                            }
                        } else {
                            blockWriter.addLiteral(((int)window[strStart]) & 0xff);
                            ++strStart;
                            --lookahead;
                        }

                        if (blockWriter.isBufferFull()) {
                            // The block is last only when finish is set and no lookahead remains.
                            boolean lastBlock = finish && lookahead == 0;
                            blockWriter.flushBlock(window, blockStart, strStart - blockStart, lastBlock);
                            blockStart = strStart;
                            flushed = !lastBlock;
                            break hash_loop;
                        }
                    } while (true);

                    progress = flushed;
                    break;
                }
                case 2: {
                    // lazy matching: a match is emitted only if the next position has no longer one
                    progress = false;
                    // Progress stays false when this returns early for lack of input.
                    if (lookahead < 262 && !canFlush) {
                        break;
                    }

                    hash_loop:
                    do {
                        if (lookahead < 262 && !canFlush) {
                            progress = true;
                            break hash_loop;
                        }

                        // At the end of the data, a held byte is emitted before the pending range
                        // is flushed.
                        if (lookahead == 0) {
                            if (matchAvailable) {
                                blockWriter.addLiteral(((int)window[strStart-1]) & 0xff);
                            }
                            matchAvailable = false;
                            blockWriter.flushBlock(window, blockStart, strStart - blockStart, finish);
                            blockStart = strStart;
                            progress = false;
                            break hash_loop;
                        }

                        if (strStart >= 7930) {
                            slideWindow();
                        }

                        // The previous position's match is saved before longestMatch overwrites
                        // matchStart and matchLength.
                        int prevMatch = matchStart;
                        int prevLen = matchLength;
                        if (lookahead >= 3) {
                            int hashHead = insertString();

                            if (flushMode != 2 && hashHead != 0 &&
                                    strStart - hashHead <= 3834 && longestMatch(hashHead)) {
                                // A new match of 5 bytes or less is dropped when flushMode is 1; a
                                // 3-byte match is also dropped when it lies more than 4096 back.
                                if (matchLength <= 5 &&
                                        (flushMode == 1 || matchLength == 3 &&
                                                strStart - matchStart > 4096)) {
                                    matchLength = 2;
                                }
                            }
                        }

                        // The previous match wins when it is at least 3 bytes and no shorter than
                        // the new one. It began at strStart - 1, so prevLen 5 runs the loop three
                        // times plus one more step, moving strStart 4 positions to the byte after
                        // the match.
                        if ((prevLen >= 3) &&
                                (matchLength <= prevLen)) {
                            blockWriter.addMatch(strStart-1-prevMatch, prevLen);
                            prevLen -= 2;
                            do {
                                strStart++;
                                lookahead--;
                                if (lookahead >= 3) {
                                    insertString();
                                }
                            } while (--prevLen > 0);
                            strStart++;
                            lookahead--;
                            matchAvailable = false;
                            matchLength = 2;
                        } else {
                            // Otherwise the held byte, if any, becomes a literal and the current
                            // byte is held, to be judged against the next position's match.
                            if (matchAvailable) {
                                blockWriter.addLiteral(((int)window[strStart-1]) & 0xff);
                            }
                            matchAvailable = true;
                            strStart++;
                            lookahead--;
                        }

                        if (blockWriter.isBufferFull()) {
                            int len = strStart - blockStart;
                            // A held byte is left out of the block, so it starts the next one.
                            if (matchAvailable) {
                                len--;
                            }
                            boolean lastBlock = finish && (lookahead == 0 && !matchAvailable);
                            blockWriter.flushBlock(window, blockStart, len, lastBlock);
                            blockStart += len;
                            progress = !lastBlock;
                            break hash_loop;
                        }
                    } while (true);
                    break;
                }
                default:
                    progress = false;
                    break;
            }
        } while (input.hasOutputSpace() && progress);

        return progress;
    }

    /**
     * Accepts a new range only after the previous one is fully consumed. The check rejects a
     * negative offset, a negative length, an int overflow of off + len, and a range past the array
     * end. The array is kept by reference and read during later deflate calls.
     */
    public final void setInput(byte[] buf, int off, int len) {
        if (inputPos < inputEnd) {
            throw new InputStateException("Old input was not completely processed");
        }
        int end = off + len;
        if (off < 0 || off > end || end > buf.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        inputBuffer = buf;
        inputPos = off;
        inputEnd = end;
    }

    public final boolean needsInput() {
        return (inputEnd == inputPos);
    }
}
