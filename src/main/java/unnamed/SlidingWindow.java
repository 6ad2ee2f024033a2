/*
 * Circular 32768-byte window that fills from three sources: single bytes, back-references into its
 * own earlier output, and raw reads from an InputBuffer. It drains its oldest bytes into a
 * caller's array. writePos is the next write index, always masked into 0..32767. filled counts
 * bytes written but not yet drained. Writing past 32768 buffered bytes throws DataException, so
 * callers drain before writing more.
 */
package unnamed;

final class SlidingWindow {
   private byte[] window;
   private int writePos;
   private int filled;

   SlidingWindow() {
      this.window = new byte[32768];
      this.writePos = 0;
      this.filled = 0;
   }

   public final void writeByte(int b) {
      // Compares before incrementing, so the write that would make the 32769th buffered byte
      // throws.
      if (this.filled++ == 32768) {
         throw new DataException("Window full");
      } else {
         this.window[this.writePos++] = (byte)b;
         this.writePos &= 32767;
      }
   }

   public final void copyMatch(int matchLen, int matchPos) {
      if ((this.filled += matchLen) > 32768) {
         throw new DataException("Window full");
      } else {
         // Source index wraps below zero: writePos=10, matchPos=20 gives (10-20)&32767 = 32758.
         int matchSrc = this.writePos - matchPos & 32767;
         int limit = 32768 - matchLen;
         int remaining;
         SlidingWindow self;
         // Fast path when neither source nor destination reaches the end of the array, so no index
         // masking is needed.
         if (matchSrc <= limit && this.writePos < limit) {
            // Non-overlapping copies can use arraycopy. Overlapping ones must go byte by byte so
            // freshly written bytes are copied again: matchPos=1, matchLen=4 repeats the last byte
            // four times, which arraycopy would not do.
            if (matchLen <= matchPos) {
               System.arraycopy(this.window, matchSrc, this.window, this.writePos, matchLen);
               this.writePos += matchLen;
            } else {
               while (matchLen-- > 0) {
                  this.window[this.writePos++] = this.window[matchSrc++];
               }
            }
         } else {
            // Vùng nguồn hoặc đích vắt qua cuối buffer vòng: chép từng byte có quấn chỉ số
            remaining = matchLen;
            int src = matchSrc;
            self = this;

            while(remaining-- > 0) {
               self.window[self.writePos++] = self.window[src++];
               self.writePos &= 32767;
               src &= 32767;
            }
         }

      }
   }

   public final int readFrom(InputBuffer inputBuffer, int len) {
      // Capped by the request, the free space and what the input has: len=100 with 40 free reads
      // at most 40.
      len = Math.min(Math.min(len, 32768 - this.filled), inputBuffer.available());
      int firstSegment = 32768 - this.writePos;
      int bytesRead = len > firstSegment ? inputBuffer.read(this.window, this.writePos, firstSegment) : inputBuffer.read(this.window, this.writePos, len);
      // The wrap-around part is read only if the first segment filled completely; a short first
      // read stops there. For example, writePos=32760 and len=20 read 8 bytes at the end, then 12
      // at index 0, leaving writePos at 12.
      if (len > firstSegment && bytesRead == firstSegment) {
         bytesRead += inputBuffer.read(this.window, 0, len - firstSegment);
      }

      this.writePos = this.writePos + bytesRead & 32767;
      this.filled += bytesRead;
      return bytesRead;
   }

   public final int getFreeSpace() {
      return 32768 - this.filled;
   }

   public final int getFilled() {
      return this.filled;
   }

   /**
    * Copies the oldest len buffered bytes, or all of them if fewer, in order, and returns the
    * count. readEnd is where that span ends; if the span wraps, its tail at the end of the array
    * is copied first. With writePos=100, filled=300 and len=250, readEnd is 50: 200 bytes come
    * from 32568 and then 50 from 0.
    */
   public final int drainTo(byte[] output, int offset, int len) {
      int readEnd = this.writePos;
      if (len > this.filled) {
         len = this.filled;
      } else {
         readEnd = this.writePos - this.filled + len & 32767;
      }

      int totalconsumed = len;
      int edgeLen = len - readEnd;
      if (edgeLen > 0) {
         System.arraycopy(this.window, 32768 - edgeLen, output, offset, edgeLen);
         offset += edgeLen;
         len = readEnd;
      }

      System.arraycopy(this.window, readEnd - len, output, offset, len);
      this.filled -= totalconsumed;
      if (this.filled < 0) {
         throw new DataException();
      } else {
         return totalconsumed;
      }
   }
}
