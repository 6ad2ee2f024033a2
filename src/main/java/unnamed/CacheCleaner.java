/*
 * Runs on its own thread to delete files under a directory whose age exceeds maxAge milliseconds.
 * It opens the directory, lists its entries (recursively if asked), opens each one by joining the
 * directory string with the listed name, works out a timestamp and deletes entries older than the
 * limit. A failure on one entry is swallowed so the sweep goes on, while a failure opening or
 * listing the directory ends the run silently.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class CacheCleaner extends Thread {
    private final boolean recursive;
    private final String directory;
    private final boolean hashedNames;
    private final long maxAge;

    CacheCleaner(String directory, boolean recursive, boolean hashedNames, long maxAge) {
        this.directory = directory;
        this.recursive = recursive;
        this.hashedNames = hashedNames;
        this.maxAge = maxAge;
    }

    public final void run() {
        FileConnection connection = null;
        FileConnection entry = null;

        try {
            // Mode 3 is Connector.READ_WRITE, and a missing directory simply ends the run.
            if ((connection = (FileConnection) Connector.open(directory, 3)).exists()) {
                long now = TimeUtils.toLocalMillis(System.currentTimeMillis());
                Enumeration files = connection.list("*", recursive);

                while (files.hasMoreElements()) {
                    entry = null;

                    try {
                        long lastModified;
                        String fileName = (String) files.nextElement();
                        // Listed names are relative, so directory must end with a separator for
                        // the joined URL to point inside it.
                        entry = (FileConnection) Connector.open(new StringBuffer().append(directory).append(fileName).toString());

                        // Hashed cache files carry their timestamp in the file name
                        if (!hashedNames) {
                            lastModified = TimeUtils.toLocalMillis(entry.lastModified());
                        } else {
                            try {
                                // With hashed names, the name without its extension is read as the
                                // timestamp. A non-numeric name falls back to the file's
                                // modification time.
                                lastModified = Long.parseLong(ByteCodec.stripExtension(fileName, false));
                            } catch (NumberFormatException ex) {
                                lastModified = TimeUtils.toLocalMillis(entry.lastModified());
                            }
                        }

                        if (entry.exists()) {
                            // For example, with maxAge 86400000 a file stamped 90000000 ms before
                            // now is deleted.
                            if (now - lastModified > maxAge) {
                                entry.delete();
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        ByteCodec.close(entry);
                    }
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            ByteCodec.close(connection);
        }
    }
}
