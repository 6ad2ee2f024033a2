package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that compresses data using StreamDeflater before writing,
 * passing compressed output through a 512-byte buffer to the underlying stream.
 */
public final class CompressingOutputStream extends FilterOutput {
    private byte[] buffer = new byte[512];
    private StreamDeflater deflater;
    /**
     * Compressed output is written out in buffer-sized pieces until the deflater needs more input
     * or produces nothing.
     */
    private void drain() throws IOException {
        int written;
        while (!deflater.needsInput()
            && (written = deflater.deflate(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, written);
        }
    }
    public CompressingOutputStream(OutputStream out) {
        this(out, new StreamDeflater(), 512);
    }

    /**
     * The size argument is not used; the buffer is always the 512-byte field.
     */
    private CompressingOutputStream(OutputStream out, StreamDeflater deflater, int bufferSize) {
        super(out);
        this.deflater = deflater;
    }

    /**
     * Flush the compressed data buffer and flush the underlying stream.
     */
    public final void flush() throws IOException {
        // A sync is requested so the data written so far can be read back out before the stream
        // ends.
        deflater.requestSync();
        int written;
        while ((written = deflater.deflate(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, written);
        }
        this.out.flush();
    }

    /**
     * Finish compression writing and flush the underlying stream.
     */
    public final void finish() throws IOException {
        deflater.finish2();
        int written;
        // Output keeps being read until the deflater reports it is finished; if it stalls first,
        // only a console message is printed.
        while (!deflater.isFinished()
            && (written = deflater.deflate(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, written);
        }
        if (!deflater.isFinished()) {
            System.out.println("Can't deflate all input?");
        }
        this.out.flush();
    }

    /**
     * Finish compression and close the underlying stream.
     */
    public final void close() throws IOException {
        // close finishes the stream first so the compressed trailer is written before the
        // underlying stream is closed.
        this.finish();
        this.out.close();
    }

    /**
     * Write a single byte.
     */
    public final void write(int value) throws IOException {
        byte[] single = new byte[1];
        single[0] = (byte) value;
        this.write(single, 0, 1);
    }

    /**
     * Write a byte buffer slice.
     */
    public final void write(byte[] data, int offset, int length) throws IOException {
        // Input is handed over and drained at once, so each call writes out whatever compressed
        // output it produces.
        deflater.setInput(data, offset, length);
        this.drain();
    }
}
