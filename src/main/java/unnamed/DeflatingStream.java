/*
 * OutputStream filter that compresses everything written through a StreamDeflater and writes the
 * output to the wrapped stream through a 512-byte buffer. Each write feeds input, then drains
 * output until the deflater needs more. flush forces a sync flush and writes everything pending.
 * finish, and close after it, end the compressed stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class DeflatingStream extends FilterStream {
   private byte[] buffer = new byte[512];
   private StreamDeflater deflater;

   private void drainDeflater() throws IOException {
      // Stops when the deflater wants input or yields no bytes, so a write returns once its input
      // is consumed.
      while(!this.deflater.needsInput()) {
         int n = this.deflater.deflate(this.buffer, 0, this.buffer.length);
         if(n <= 0) {
            break;
         }

         out.write(this.buffer, 0, n);
      }

   }

   public DeflatingStream(OutputStream stream) {
      this(stream, new StreamDeflater(), 512);
   }

   private DeflatingStream(OutputStream stream, StreamDeflater deflater, int bufferSize) {
      super(stream);
      this.deflater = deflater;
   }

   public final void flush() throws IOException {
      this.deflater.syncFlush();
      int n;
      // After syncFlush, output is drained until deflate returns 0, so all pending compressed data
      // reaches the wrapped stream before it is flushed.
      while((n = this.deflater.deflate(this.buffer, 0, this.buffer.length)) > 0) {
         out.write(this.buffer, 0, n);
      }
      out.flush();
   }

   public final void finish() throws IOException {
      this.deflater.finish();

      while(!this.deflater.isFinished()) {
         int n = this.deflater.deflate(this.buffer, 0, this.buffer.length);
         if(n <= 0) {
            break;
         }

         out.write(this.buffer, 0, n);
      }

      if(!this.deflater.isFinished()) {
         // An unfinished deflater only produces this message; no exception is thrown.
         System.out.println("Can\'t deflate all input?");
      }

      out.flush();
   }

   public final void close() throws IOException {
      try {
         // The finally block closes the wrapped stream even when finish throws.
         this.finish();
      } finally {
         out.close();
      }
   }

   public final void write(int b) throws IOException {
      byte[] single = new byte[1];
      single[0] = (byte)b;
      // Single bytes take the array path, one 1-byte array per call.
      this.write(single, 0, 1);
   }

   public final void write(byte[] data, int offset, int length) throws IOException {
      this.deflater.setInput(data, offset, length);
      this.drainDeflater();
   }
}
