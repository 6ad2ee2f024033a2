/*
 * Decodes a binary response into a list of long ids tagged with the request id given at
 * construction. parse fills the list that getRecords returns; JSON bodies add nothing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class RecordReader extends ResponseParser
{
    private LongList records;
    private long id;

    public RecordReader(final long id) {
        this.id = id;
        this.records = new LongList();
    }

    public final LongList getRecords() {
        return this.records;
    }

    public final long getId() {
        return this.id;
    }

    /**
     * Resets the error code first; null or empty input leaves the list unchanged. Ids append to
     * the same list on each call, and any read exception ends parsing silently, keeping the ids
     * decoded so far, with both streams closed in finally.
     */
    public final void parse(final byte[] array, final boolean b) {
        this.errorCode = 0;
        if (array == null || array.length <= 0) {
            return;
        }
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            // The payload is a plain sequence of 8-byte ids.
            while (true) {
                final byte[] array2 = new byte[8];
                if (dataInputStream.read(array2) == -1) {
                    break;
                }
                final long value = ByteCodec.readLong(array2);
                this.records.add(value);
            }
        }
        catch (Exception ex) {}
        finally {
            ByteCodec.close(dataInputStream);
            ByteCodec.close(byteArrayInputStream);
        }
    }

    protected final void parseBody(final JsonObject jsonObject) {
    }
}
