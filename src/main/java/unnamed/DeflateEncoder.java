/*
 * Compresses bytes into deflate blocks written through a DeflateEncoder2 to a BitWriter, while
 * keeping a running checksum of every byte read. setInput gives it a buffer, and deflate then
 * copies that buffer into an 8192-byte sliding window and runs one of three strategies chosen by
 * setLevel: stored, fast (greedy) or slow (lazy matching). Matches are found through 12-bit hash
 * chains (head and chain) that are shifted along with the window by slideWindow. strStart,
 * blockStart and lookahead are shared by all three strategies, and setLevel flushes the old
 * strategy's pending data before switching.
 */
package unnamed;

final class DeflateEncoder
  implements DeflaterConstants
{
  /**
   * Maps each 12-bit hash to the most recent window position with that hash, and 0 means empty.
   * Because strStart starts at 1, position 0 never holds a real string.
   */
  private short[] head;
  /**
   * For each position masked to 12 bits, holds the previous position with the same hash, forming
   * the chain that findLongestMatch walks.
   */
  private short[] chain;
  /**
   * strStart is the next position to encode, blockStart is where the block not yet written begins,
   * and lookahead is how many bytes after strStart have been read but not encoded.
   */
  private int strStart;
  private int blockStart;
  private int lookahead;
  private byte[] window;
  private int strategy;
  private int maxChain;
  private int goodLength;
  private int niceLength;
  private int maxLazy;
  private int function;
  private int hashValue;
  private int matchStart;
  private int matchLength;
  /**
   * True in slow mode when the byte at strStart - 1 has not yet been emitted as a literal or as
   * part of a match.
   */
  private boolean matchPending;
  private DeflateEncoder2 blockWriter;
  private ChecksumCalculator checksum;
  private BitWriter input;
  private byte[] inputBuffer;
  private int inputOffset;
  private int inputEnd;
  private int totalIn;

  DeflateEncoder(BitWriter input)
  {
    this.input = input;
    this.blockWriter = new DeflateEncoder2(input);
    this.checksum = new ChecksumCalculator();
    this.window = new byte[8192];
    this.head = new short[4096];
    this.chain = new short[4096];
    // Starting at 1 keeps 0 free as the empty marker in head and chain.
    this.strStart = (this.blockStart = 1);
  }

  public final void reset()
  {
    this.blockWriter.reset();
    this.checksum.reset();
    this.strStart = (this.blockStart = 1);
    this.lookahead = (this.totalIn = 0);
    this.matchPending = false;
    // 2 is the no-match value: it is below the minimum match length of 3, so no earlier match is
    // carried forward.
    this.matchLength = 2;
    for (int i = 0; i < 4096; i++)
      this.head[i] = 0;
    for (int i = 0; i < 4096; i++)
      this.chain[i] = 0;
  }

  public final void resetChecksum()
  {
    this.checksum.reset();
  }

  public final int getChecksum()
  {
    return (int)this.checksum.getValue();
  }

  /** StreamDeflater's names for getChecksum and resetChecksum. */
  public final int getAdler() { return getChecksum(); }

  public final void resetAdler() { resetChecksum(); }

  public final void setStrategy(int strategy)
  {
    this.strategy = strategy;
  }

  /**
   * Loads the match-search limits for the level from the DeflaterConstants tables. If the level's
   * function differs from the current one, the data the old function has buffered is written out
   * first, so no bytes are lost when switching.
   */
  public final void setLevel(int level)
  {
    this.goodLength = GOOD_LENGTH[level];
    this.maxLazy = MAX_LAZY[level];
    this.niceLength = NICE_LENGTH[level];
    this.maxChain = MAX_CHAIN[level];
    if (COMPR_FUNC[level] != this.function)
    {
      // flush what the previous function has buffered before switching
      switch (this.function)
      {
      case 0:
        if (this.strStart > this.blockStart)
        {
          this.blockWriter.writeStoredBlock(this.window, this.blockStart, this.strStart - this.blockStart, false);
          this.blockStart = this.strStart;
        }
        // Stored mode does not keep hashValue up to date, so it is rebuilt before a matching mode
        // takes over.
        updateHash();
        break;
      case 1:
        if (this.strStart > this.blockStart)
        {
          this.blockWriter.writeBlock(this.window, this.blockStart, this.strStart - this.blockStart, false);
          this.blockStart = this.strStart;
        }
        break;
      case 2:
        // Emits the byte held back by lazy matching before the block is written, so it is not
        // dropped.
        if (this.matchPending)
          this.blockWriter.addLiteral(this.window[(this.strStart - 1)] & 0xFF);
        if (this.strStart > this.blockStart)
        {
          this.blockWriter.writeBlock(this.window, this.blockStart, this.strStart - this.blockStart, false);
          this.blockStart = this.strStart;
        }
        this.matchPending = false;
        this.matchLength = 2;
      }
      this.function = COMPR_FUNC[level];
    }
  }

  /**
   * Seeds the rolling hash from the two bytes at strStart, so insertString only needs to fold in
   * the third.
   */
  private final void updateHash()
  {
    this.hashValue = (this.window[this.strStart] << 4 ^ this.window[(this.strStart + 1)]);
  }

  // inserts the current string into the hash chains and returns the previous head
  private final int insertString()
  {
    // Folds in the third byte, and the mask keeps the index in 0..4095. The previous head is saved
    // into chain before this position replaces it, which links the new position to the older one.
    int i = (this.hashValue << 4 ^ this.window[(this.strStart + 2)]) & 0xFFF;
    short previousHead;
    this.chain[(this.strStart & 0xFFF)] = previousHead = this.head[i];
    this.head[i] = (short)this.strStart;
    this.hashValue = i;
    // Masked to 16 bits so positions above 32767 come back as positive ints.
    return previousHead & 0xFFFF;
  }

  /**
   * Called once strStart nears the end of the window: the upper 4096 bytes move down to the lower
   * half, and every stored position drops by 4096. Positions that would fall below 0 become 0, the
   * empty marker. For example, a head entry of 5000 becomes 904, and one of 3000 becomes 0.
   */
  private void slideWindow()
  {
    System.arraycopy(this.window, 4096, this.window, 0, 4096);
    this.matchStart -= 4096;
    this.strStart -= 4096;
    this.blockStart -= 4096;
    for (int i = 0; i < 4096; i++)
    {
      int j = this.head[i] & 0xFFFF;
      this.head[i] = (j >= 4096 ? (short)(j - 4096) : 0);
    }
    for (int i = 0; i < 4096; i++)
    {
      int j = this.chain[i] & 0xFFFF;
      this.chain[i] = (j >= 4096 ? (short)(j - 4096) : 0);
    }
  }

  /**
   * Walks the hash chain from curMatch and keeps the longest match that starts at strStart.
   * Results go to matchStart and matchLength. Returns true only for a match of at least 3 bytes.
   */
  private boolean findLongestMatch(int curMatch)
  {
    int chainLength = this.maxChain;
    int nice = this.niceLength;
    short[] prev = this.chain;
    int scan = this.strStart;
    int bestEnd = this.strStart + this.matchLength;
    int bestLength = Math.max(this.matchLength, 2);
    // Candidates more than 3834 bytes back are not followed, and 3834 is the 4096-byte half-window
    // minus the 262 bytes of lookahead kept in reserve.
    int limit = Math.max(this.strStart - 3834, 0);
    // 258 is the longest match deflate can encode, so scanning stops 257 bytes past strStart.
    int strEnd = scan + 258 - 1;
    // Holds the two bytes at the end of the current best match. A candidate that differs there
    // cannot be longer, so it is rejected before the full compare.
    byte scanEnd1 = this.window[(bestEnd - 1)];
    byte scanEnd = this.window[bestEnd];
    // Once the match is already good enough, only a quarter of the chain is searched, for example
    // 128 steps instead of 512.
    if (bestLength >= this.goodLength)
      chainLength >>= 2;
    // A match can't be longer than the bytes available, so nice is capped at lookahead and the
    // search stops early near the end of input.
    if (nice > this.lookahead)
      nice = this.lookahead;
    do
    {
      if ((this.window[(curMatch + bestLength)] == scanEnd) && (this.window[(curMatch + bestLength - 1)] == scanEnd1) && (this.window[curMatch] == this.window[scan]) && (this.window[(curMatch + 1)] == this.window[(scan + 1)]))
      {
        int match = curMatch + 2;
        scan += 2;
        // Compares eight bytes per pass and checks the 258-byte bound only after each group of
        // eight.
        while ((this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (this.window[(++scan)] == this.window[(++match)]) && (scan < strEnd))
        {
          continue;
        }
        // Only a strictly longer match replaces the best one, so among equal lengths the first one
        // found, which is the nearest, is kept.
        if (scan > bestEnd)
        {
          this.matchStart = curMatch;
          bestEnd = scan;
          bestLength = scan - this.strStart;
          if (bestLength >= nice)
            break;
          scanEnd1 = this.window[(bestEnd - 1)];
          scanEnd = this.window[bestEnd];
        }
        scan = this.strStart;
      }
    }
    while (((curMatch = prev[(curMatch & 0xFFF)] & 0xFFFF) > limit) && (--chainLength != 0));
    // Caps the length at the available bytes. For example, a best length of 10 with 7 bytes of
    // lookahead gives 7.
    this.matchLength = Math.min(bestLength, this.lookahead);
    return this.matchLength >= 3;
  }

  /**
   * Runs the current strategy and refills the window between calls. Returns true while there is
   * more work to do. The loop repeats only while the BitWriter reports it is flushed and the
   * strategy made progress.
   */
  public final boolean deflate(boolean flush, boolean finish)
  {
    boolean progress;
    do
    {
      if (this.strStart >= 7930)
        this.slideWindow();
      // Keeps at least 262 bytes ahead of strStart, which is one longest match plus its 3-byte
      // hash and 1 byte, or else reads all remaining input.
      while ((this.lookahead < 262) && (this.inputOffset < this.inputEnd))
      {
        // Free space after the read bytes. For example, strStart 100 and lookahead 50 leave 8042
        // bytes, which is then capped by the input left.
        int j = 8192 - this.lookahead - this.strStart;
        if (j > this.inputEnd - this.inputOffset)
          j = this.inputEnd - this.inputOffset;
        System.arraycopy(this.inputBuffer, this.inputOffset, this.window, this.strStart + this.lookahead, j);
        // The checksum covers input bytes as they enter the window, not as they are encoded.
        this.checksum.update(this.inputBuffer, this.inputOffset, j);
        this.inputOffset += j;
        this.totalIn += j;
        this.lookahead += j;
      }
      if (this.lookahead >= 3)
        this.updateHash();
      // A flush is honored only once all input has been copied into the window.
      boolean canFlush = (flush) && (this.inputOffset == this.inputEnd);
      switch (this.function)
      {
      case 0:
        progress = deflateStored(canFlush, finish);
        break;
      case 1:
        progress = deflateFast(canFlush, finish);
        break;
      case 2:
        progress = deflateSlow(canFlush, finish);
        break;
      default:
        progress = false;
      }
    }
    while ((this.input.isFlushed()) && (progress));
    return progress;
  }

  /**
   * Moves all read bytes into the current block without compressing them. The block is written
   * once it reaches MAX_BLOCK_SIZE, once a block that starts in the lower half reaches 3834 bytes
   * (before slideWindow would shift its start out of the window), or on a flush.
   */
  private boolean deflateStored(boolean canFlush, boolean finish)
  {
    if (!canFlush && this.lookahead == 0)
      return false;
    this.strStart += this.lookahead;
    this.lookahead = 0;
    int storedLength = this.strStart - this.blockStart;
    if ((storedLength < MAX_BLOCK_SIZE) && ((this.blockStart >= 4096) || (storedLength < 3834)) && !canFlush)
      return true;
    boolean lastBlock = finish;
    // An oversized block is split, and the first part is never marked last, so the rest follows in
    // a later call.
    if (storedLength > MAX_BLOCK_SIZE)
    {
      storedLength = MAX_BLOCK_SIZE;
      lastBlock = false;
    }
    this.blockWriter.writeStoredBlock(this.window, this.blockStart, storedLength, lastBlock);
    this.blockStart += storedLength;
    // Returns false after the final block so deflate stops.
    return !lastBlock;
  }

  /**
   * Greedy strategy: at each position, emits the longest match found, or else one literal. Returns
   * false when it needs more input or has written a block at the end of input. Returns true when a
   * block was written early and more can follow.
   */
  private boolean deflateFast(boolean canFlush, boolean finish)
  {
    if (this.lookahead < 262 && !canFlush)
      return false;
    while (true)
    {
      if (this.lookahead < 262 && !canFlush)
        return true;
      if (this.lookahead == 0)
      {
        this.blockWriter.writeBlock(this.window, this.blockStart, this.strStart - this.blockStart, finish);
        this.blockStart = this.strStart;
        return false;
      }
      if (this.strStart > 7930)
        slideWindow();
      int hashHead;
      // The match search is skipped when fewer than 3 bytes remain, when the hash slot is empty,
      // when strategy is 2, or when the candidate is over 3834 bytes away.
      if ((this.lookahead >= 3) && ((hashHead = insertString()) != 0) && (this.strategy != 2) && (this.strStart - hashHead <= 3834) && findLongestMatch(hashHead))
      {
        this.blockWriter.addMatch(this.strStart - this.matchStart, this.matchLength);
        this.lookahead -= this.matchLength;
        // For short matches, every covered position is still added to the hash. For example, with
        // a length of 4 the loop inserts 3 more positions, then the final step moves strStart 4
        // bytes in total.
        if ((this.matchLength <= this.maxLazy) && (this.lookahead >= 3))
        {
          while (--this.matchLength > 0)
          {
            this.strStart++;
            insertString();
          }
          this.strStart++;
        }
        else
        {
          // Long matches are skipped without hashing their bytes, so the hash is reseeded at the
          // new position.
          this.strStart += this.matchLength;
          if (this.lookahead >= 2)
            updateHash();
        }
        this.matchLength = 2;
        // A full block is written at once. It is marked last only if finish is set and no input
        // remains.
        if (this.blockWriter.isFull())
        {
          boolean lastBlock = finish && (this.lookahead == 0);
          this.blockWriter.writeBlock(this.window, this.blockStart, this.strStart - this.blockStart, lastBlock);
          this.blockStart = this.strStart;
          return !lastBlock;
        }
        continue;
      }
      this.blockWriter.addLiteral(this.window[this.strStart] & 0xFF);
      this.strStart++;
      this.lookahead--;
      if (this.blockWriter.isFull())
      {
        boolean lastBlock = finish && (this.lookahead == 0);
        this.blockWriter.writeBlock(this.window, this.blockStart, this.strStart - this.blockStart, lastBlock);
        this.blockStart = this.strStart;
        return !lastBlock;
      }
    }
  }

  /**
   * Lazy strategy: a match found at one position is held back one step. It is emitted only if the
   * next position does not find a longer one; otherwise the held byte becomes a literal.
   */
  private boolean deflateSlow(boolean canFlush, boolean finish)
  {
    if (this.lookahead < 262 && !canFlush)
      return false;
    do
    {
      if (this.lookahead < 262 && !canFlush)
        return true;
      if (this.lookahead == 0)
      {
        if (this.matchPending)
          this.blockWriter.addLiteral(this.window[(this.strStart - 1)] & 0xFF);
        this.matchPending = false;
        this.blockWriter.writeBlock(this.window, this.blockStart, this.strStart - this.blockStart, finish);
        this.blockStart = this.strStart;
        return false;
      }
      if (this.strStart >= 7930)
        slideWindow();
      // Saves the match found at the previous position before the search below overwrites it.
      int prevMatch = this.matchStart;
      int prevLength = this.matchLength;
      if (this.lookahead >= 3)
      {
        int hashHead = insertString();
        // short matches that are too far away are dropped
        if ((this.strategy != 2) && (hashHead != 0) && (this.strStart - hashHead <= 3834) && findLongestMatch(hashHead) && (this.matchLength <= 5)
            && ((this.strategy == 1) || ((this.matchLength == 3) && (this.strStart - this.matchStart > 4096))))
          this.matchLength = 2;
      }
      // The previous match wins when the current one is not longer. Its start is strStart - 1,
      // which explains the distance used below.
      if ((prevLength >= 3) && (this.matchLength <= prevLength))
      {
        this.blockWriter.addMatch(this.strStart - 1 - prevMatch, prevLength);
        // strStart is already one byte into the match, so length - 1 more bytes are skipped. For
        // example, a length of 5 gives three loop steps plus the final step, four in total.
        prevLength -= 2;
        do
        {
          this.strStart++;
          this.lookahead--;
          if (this.lookahead >= 3)
            insertString();
        }
        while (--prevLength > 0);
        this.strStart++;
        this.lookahead--;
        this.matchPending = false;
        this.matchLength = 2;
      }
      else
      {
        // The previous byte found no winning match, so it goes out as a literal, and the current
        // byte becomes the held one.
        if (this.matchPending)
          this.blockWriter.addLiteral(this.window[(this.strStart - 1)] & 0xFF);
        this.matchPending = true;
        this.strStart++;
        this.lookahead--;
      }
    }
    while (!this.blockWriter.isFull());
    // A held byte is left out of the block so it can still start a match in the next block.
    int length = this.strStart - this.blockStart;
    if (this.matchPending)
      length--;
    // A block is marked last only when no input remains and nothing is held back.
    boolean lastBlock = finish && (this.lookahead == 0) && !this.matchPending;
    this.blockWriter.writeBlock(this.window, this.blockStart, length, lastBlock);
    this.blockStart += length;
    return !lastBlock;
  }

  /**
   * Keeps a reference to the caller's buffer, which deflate copies from later, so the buffer must
   * stay unchanged until needsInput returns true. New input is refused while earlier input is
   * still waiting.
   */
  public final void setInput(byte[] buffer, int offset, int length)
  {
    if (this.inputOffset < this.inputEnd)
      throw new IllegalStateException("Old input was not completely processed");
    int end = offset + length;
    // offset > end catches a negative length, and end > buffer.length catches a range running past
    // the array.
    if ((offset < 0) || (offset > end) || (end > buffer.length))
      throw new ArrayIndexOutOfBoundsException();
    this.inputBuffer = buffer;
    this.inputOffset = offset;
    this.inputEnd = end;
  }

  public final boolean needsInput()
  {
    return this.inputEnd == this.inputOffset;
  }
}
