/*
 * Buffers up to 2048 literals and matches from a compressor and writes them as one RFC 1951 block
 * through the BitWriter. addLiteral and addMatch record each symbol and count it in the literal
 * and distance trees' frequency tables, and they also total the extra bits a match needs.
 * writeBlock builds trees from those counts, estimates the size as a dynamic block, a fixed block
 * and a stored block, writes the smallest, and then resets everything. Callers must add symbols,
 * flush with writeBlock or writeStoredBlock, and only then add again.
 */
package unnamed;

final class DeflateEncoder2 {
   BitWriter bitWriter;
   private HuffmanTree literalTree;
   private HuffmanTree distanceTree;
   private HuffmanTree codeLengthTree;
   /**
    * Holds the match distance of each buffered entry, or 0 for a literal; a real distance is at
    * least 1, so 0 cannot be confused with a match.
    */
   private short[] matchLengths;
   /**
    * Holds a literal byte, or a match length minus 3, so lengths 3..258 fit in 0..255; read it
    * together with matchLengths at the same index.
    */
   private byte[] symbolBuffer;
   private int symbolCount;
   /**
    * Extra bits owed by the buffered matches. They cost the same under any code, so both size
    * estimates in writeBlock add them unchanged.
    */
   private int extraBitCount;
   private static short[] fixedLiteralCodes = new short[286];
   private static byte[] fixedLiteralLengths;
   private static short[] fixedDistanceCodes;
   private static byte[] fixedDistanceLengths;
   private static final int[] lengthOrder;

   static {
      byte[] lengths = new byte[286];
      int i = 0;

      while(i < 144) {
         // Fixed code values from RFC 1951 are shifted so they fill the top of 16 bits, then
         // reversed so they sit low bit first. For example, i=0 gives 48<<8=0x3000, which becomes
         // 0x000C.
         fixedLiteralCodes[i] = reverseBits(i + 48 << 8);
         lengths[i++] = 8;
      }

      while(i < 256) {
         // Symbols 144..255 get the 9-bit values 400..511.
         fixedLiteralCodes[i] = reverseBits(i + 256 << 7);
         lengths[i++] = 9;
      }

      while(i < 280) {
         // Symbols 256..279 get the 7-bit values 0..23.
         fixedLiteralCodes[i] = reverseBits(i - 256 << 9);
         lengths[i++] = 7;
      }

      while(i < 286) {
         // Symbols 280..285 get the 8-bit values 192..197.
         fixedLiteralCodes[i] = reverseBits(i - 88 << 8);
         lengths[i++] = 8;
      }

      fixedLiteralLengths = lengths;
      fixedDistanceCodes = new short[30];
      lengths = new byte[30];

      for(i = 0; i < 30; ++i) {
         // Each fixed distance code is the 5-bit symbol number itself, reversed.
         fixedDistanceCodes[i] = reverseBits(i << 11);
         lengths[i] = 5;
      }

      fixedDistanceLengths = lengths;
   }

   // Each 4-bit value with its bits in reverse order (RFC 1951 codes are sent low bit first).
   private static final String BIT4_REVERSE = "\000\010\004\014\002\012\006\016\001\011\005\015\003\013\007\017";

   static short reverseBits(int value) {
      // Reverses all 16 bits: each nibble is reversed through the table and the nibble order is
      // swapped. For 0x3000, the top nibble 3 becomes 0xC in the lowest position, giving 0x000C.
      return (short)(BIT4_REVERSE.charAt(value & 15) << 12 | BIT4_REVERSE.charAt(value >> 4 & 15) << 8 | BIT4_REVERSE.charAt(value >> 8 & 15) << 4 | BIT4_REVERSE.charAt(value >> 12));
   }

   public DeflateEncoder2(BitWriter bitWriter) {
      this.bitWriter = bitWriter;
      // The sizes 286, 30 and 19 match the literal/length, distance and code-length alphabets that
      // the loops and lengthOrder here assume.
      this.literalTree = new HuffmanTree(this, 286, 257, 15);
      this.distanceTree = new HuffmanTree(this, 30, 1, 15);
      this.codeLengthTree = new HuffmanTree(this, 19, 4, 7);
      this.matchLengths = new short[2048];
      this.symbolBuffer = new byte[2048];
   }

   public final void reset() {
      this.symbolCount = 0;
      this.extraBitCount = 0;
      this.literalTree.reset();
      this.distanceTree.reset();
      this.codeLengthTree.reset();
   }

   /**
    * Takes length minus 3. Each halving while the value is 8 or more adds 4 to the code. For
    * example, 10 halves once to 5, giving 257+4+5=266; a value of 255 is the single length that
    * maps to 285.
    */
   private static int lengthCode(int length) {
      if (length == 255) {
         return 285;
      } else {
         int code = 257;

         int value;
         for(value = length; value >= 8; value >>= 1) {
            code += 4;
         }

         return code + value;
      }
   }

   /**
    * Takes distance minus 1. Each halving while the value is 4 or more adds 2. For example, 5
    * halves once to 2, giving 4, and 1 to 3 map straight to codes 1 to 3.
    */
   private static int distanceCode(int distance) {
      int code = 0;

      int value;
      for(value = distance; value >= 4; value >>= 1) {
         code += 2;
      }

      return code + value;
   }

   private void writeSymbols() {
      for(int i = 0; i < this.symbolCount; ++i) {
         int symbol = this.symbolBuffer[i] & 255;
         short distance;
         if ((distance = this.matchLengths[i]) != 0) {
            --distance;
            int lengthSymbol = lengthCode(symbol);
            this.literalTree.writeSymbol(lengthSymbol);
            int extraBits;
            // The extra-bit count is (code-261)/4, so code 266 needs 1 bit and codes below 265
            // need none; code 285 works out to 6 and is skipped because it carries no extra bits.
            if ((extraBits = (lengthSymbol - 261) / 4) > 0 && extraBits <= 5) {
               this.bitWriter.writeBits(symbol & (1 << extraBits) - 1, extraBits);
            }

            symbol = distanceCode(distance);
            this.distanceTree.writeSymbol(symbol);
            // Reuses symbol as the extra-bit count code/2-1; for example, code 4 with distance-1
            // of 5 writes the single bit 5&1=1.
            symbol = symbol / 2 - 1;
            if (symbol > 0) {
               this.bitWriter.writeBits(distance & (1 << symbol) - 1, symbol);
            }
         } else {
            this.literalTree.writeSymbol(symbol);
         }
      }

      // Every block ends with the end-of-block symbol 256.
      this.literalTree.writeSymbol(256);
   }

   public final void writeStoredBlock(byte[] data, int offset, int length, boolean isFinal) {
      // The final flag goes in bit 0 and block type 00 in the next two bits; then LEN and its
      // one's complement follow at a byte boundary.
      this.bitWriter.writeBits(0 + (isFinal ? 1 : 0), 3);
      this.bitWriter.alignToByte();
      this.bitWriter.writeShort(length);
      this.bitWriter.writeShort(~length);
      this.bitWriter.writeBytes(data, offset, length);
      this.reset();
   }

   // picks the cheapest of stored, fixed and dynamic Huffman blocks
   public final void writeBlock(byte[] data, int offset, int length, boolean isFinal) {
      // End-of-block is counted once so the literal tree always gives it a code.
      ++this.literalTree.symbolFreqs[256];
      this.literalTree.buildTree();
      this.distanceTree.buildTree();
      this.literalTree.scanTreeLengths(this.codeLengthTree);
      this.distanceTree.scanTreeLengths(this.codeLengthTree);
      this.codeLengthTree.buildTree();
      // The header must send at least 4 code-length entries.
      int codeLengthCount = 4;

      int i;
      // Scans lengthOrder from the back and keeps one past the last entry with a nonzero length;
      // after a hit, the loop condition fails, so it stops at once.
      for(i = 18; i > codeLengthCount; --i) {
         if (this.codeLengthTree.codeLengths[lengthOrder[i]] > 0) {
            codeLengthCount = i + 1;
         }
      }

      // 14 bits cover the 5-bit HLIT, 5-bit HDIST and 4-bit HCLEN fields, and each sent
      // code-length entry adds 3 bits.
      int dynamicBits = 14 + codeLengthCount * 3 + this.codeLengthTree.encodedBitCount() + this.literalTree.encodedBitCount() + this.distanceTree.encodedBitCount() + this.extraBitCount;
      int fixedBits = this.extraBitCount;

      for(i = 0; i < 286; ++i) {
         fixedBits += this.literalTree.symbolFreqs[i] * fixedLiteralLengths[i];
      }

      for(i = 0; i < 30; ++i) {
         fixedBits += this.distanceTree.symbolFreqs[i] * fixedDistanceLengths[i];
      }

      // On a tie the fixed block wins, because the check below compares against fixedBits.
      if (dynamicBits >= fixedBits) {
         dynamicBits = fixedBits;
      }

      // Stored costs the data plus the 4 length bytes. For example, 100 bytes against a 1000-bit
      // estimate (125 bytes) is stored, since 104 < 125. A negative offset means no raw data,
      // which forces a Huffman block.
      if (offset < 0 || length + 4 >= dynamicBits >> 3) {
         if (dynamicBits == fixedBits) {
            // The value 2 sets block type 01, fixed Huffman.
            this.bitWriter.writeBits(2 + (isFinal ? 1 : 0), 3);
            this.literalTree.setData(fixedLiteralCodes, fixedLiteralLengths);
            this.distanceTree.setData(fixedDistanceCodes, fixedDistanceLengths);
            this.writeSymbols();
            this.reset();
         } else {
            // The value 4 sets block type 10, dynamic Huffman, whose header must be followed by
            // the trees' code lengths in this order.
            this.bitWriter.writeBits(4 + (isFinal ? 1 : 0), 3);
            this.codeLengthTree.buildCodes();
            this.literalTree.buildCodes();
            this.distanceTree.buildCodes();
            this.bitWriter.writeBits(this.literalTree.symbolCount - 257, 5);
            this.bitWriter.writeBits(this.distanceTree.symbolCount - 1, 5);
            this.bitWriter.writeBits(codeLengthCount - 4, 4);

            for(i = 0; i < codeLengthCount; ++i) {
               this.bitWriter.writeBits(this.codeLengthTree.codeLengths[lengthOrder[i]], 3);
            }

            this.literalTree.writeTreeLengths(this.codeLengthTree);
            this.distanceTree.writeTreeLengths(this.codeLengthTree);
            this.writeSymbols();
            this.reset();
         }
      } else {
         this.writeStoredBlock(data, offset, length, isFinal);
      }
   }

   public final boolean isFull() {
      return this.symbolCount == 2048;
   }

   public final boolean addLiteral(int literal) {
      this.matchLengths[this.symbolCount] = 0;
      this.symbolBuffer[this.symbolCount++] = (byte)literal;
      ++this.literalTree.symbolFreqs[literal];
      // Returns true once the 2048-entry arrays are full. The caller must write a block before the
      // next add, or the index runs past the arrays.
      return this.symbolCount == 2048;
   }

   public final boolean addMatch(int distance, int length) {
      this.matchLengths[this.symbolCount] = (short)distance;
      // Stores length minus 3 in a byte; writeSymbols reads it back with & 255.
      this.symbolBuffer[this.symbolCount++] = (byte)(length - 3);
      int code = lengthCode(length - 3);
      ++this.literalTree.symbolFreqs[code];
      if (code >= 265 && code < 285) {
         this.extraBitCount += (code - 261) / 4;
      }

      code = distanceCode(distance - 1);
      ++this.distanceTree.symbolFreqs[code];
      if (code >= 4) {
         this.extraBitCount += code / 2 - 1;
      }

      return this.symbolCount == 2048;
   }

   static {
      // The order in which RFC 1951 sends code-length code lengths, so trailing zeros can be cut
      // off.
      int[] order = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
      lengthOrder = order;
   }
}
