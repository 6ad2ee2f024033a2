package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of an output stream that passes its data on to another stream (CLDC has no
 * java.io.FilterOutputStream): DeflatingStream writes its compressed bytes to out.
 */
public class FilterStream extends OutputStream {
    protected OutputStream out;

    public FilterStream(OutputStream out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        this.out.write(b);
    }

    public void flush() throws IOException {
        this.out.flush();
    }

    public void close() throws IOException {
        this.out.close();
    }
}
