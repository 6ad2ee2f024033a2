package unnamed;

import java.io.IOException;

/**
 * Source of byte data.
 */
public interface DataSource {
    /**
     * Supplies a type, a key and the data bytes. load may throw IOException.
     */
    public String getType();

    public String getKey();

    /**
     * Loads the data bytes.
     */
    public byte[] load() throws IOException;
}
