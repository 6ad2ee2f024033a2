/*
 * Serves strings by index from one decompressed resource blob. loadResources reads and
 * decompresses the blob while data is still null. getString decodes as UTF-8 the bytes between
 * consecutive offsets in BreakpointTable.values and keeps results in a small cache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class StringResources
{
    private static byte[] data;
    private static LruCache cache;
    
    static {
        StringResources.data = null;
        StringResources.cache = new LruCache();
    }
    
    public static void loadResources() {
        if (StringResources.data == null) {
            InputStream resourceAsStream = null;
            try {
                resourceAsStream = StringResources.class.getResourceAsStream("/StringManager.bin");
                final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
                // available() is taken as the full resource length and read in one readFully.
                StringResources.data = new byte[dataInputStream.available()];
                dataInputStream.readFully(StringResources.data);
                StringResources.data = Decompressor.decompress(StringResources.data);
            }
            catch (Exception ex) {}
            catch (OutOfMemoryError outOfMemoryError) {}
            finally {
                ByteCodec.close(resourceAsStream);
                System.gc();
            }
        }
    }
    
    /**
     * get and a both forward to getString.
     */
    public static String get(final int n) {
        return getString(n);
    }

    public static String a(final int n) {
        return getString(n);
    }

    public static String getString(final int n) {
        final Integer n2 = new Integer(n);
        // Out-of-range indexes return "" without touching data.
        if (n < 0 || n >= BreakpointTable.values.length) {
            return "";
        }
        if (StringResources.cache.contains(n2)) {
            return (String)StringResources.cache.get(n2);
        }
        try {
            String s;
            // String n spans offsets n to n+1, so offsets 10 and 25 give a 15-byte slice. The last
            // string runs to the fixed end offset 21783.
            if (n != BreakpointTable.values.length - 1) {
                s = new String(StringResources.data, BreakpointTable.values[n], BreakpointTable.values[n + 1] - BreakpointTable.values[n], "UTF-8");
            }
            else {
                s = new String(StringResources.data, BreakpointTable.values[n], 21783 - BreakpointTable.values[n], "UTF-8");
            }
            // When the cache holds 15 entries, setSize(0) is called before the new entry is put.
            if (StringResources.cache.size() == 15) {
                StringResources.cache.setSize(0);
            }
            StringResources.cache.put(n2, s);
            return s;
        }
        catch (Exception ex) {
            return "";
        }
    }
}
