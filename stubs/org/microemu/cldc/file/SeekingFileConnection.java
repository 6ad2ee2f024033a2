/*
 * MicroEmulator's JSR-75 file connection with the output streams as the phone has them: the
 * stream starts at the given offset (0 for openOutputStream()) and overwrites the bytes there
 * without shortening the file, and an offset at or past the end appends. MicroEmulator's own
 * streams cut the file at the offset first (and fail for an offset past the end, "File too
 * large"), which loses every record after the one written in the program's record files
 * (Messenger.DAT and the data file). availableSize answers the free space of the file's file system
 * also before the file exists. Everything else is MicroEmulator's.
 */
package org.microemu.cldc.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SeekingFileConnection extends FileSystemFileConnection {
    private final File target;

    /**
     * fsRoot null is MicroEmulator's default root; name is the URL without "file://".
     */
    public SeekingFileConnection(String fsRoot, String name, FileSystemConnectorImpl connector)
            throws IOException {
        super(fsRoot, name, connector);
        this.target = new File(getRoot(fsRoot), name.substring(name.indexOf('/') + 1));
    }

    public OutputStream openOutputStream() throws IOException {
        return openOutputStream(0L);
    }

    /**
     * The free space of the file system that holds the file, also before the file exists, as on
     * the phone (MicroEmulator's asks java.io.File, which answers 0 for a missing path).
     */
    public long availableSize() {
        long size = super.availableSize();
        File dir = this.target;
        while (size == 0L && dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return size == 0L && dir != null ? dir.getFreeSpace() : size;
    }

    public OutputStream openOutputStream(long byteOffset) throws IOException {
        if (!isOpen()) {
            throw new IOException("Connection closed");
        }
        if (!exists() || isDirectory()) {
            throw new IOException("Not a file: " + getURL());
        }
        final RandomAccessFile file = new RandomAccessFile(this.target, "rw");
        file.seek(Math.min(byteOffset, file.length()));
        return new OutputStream() {
            public void write(int b) throws IOException {
                file.write(b);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                file.write(b, off, len);
            }

            public void close() throws IOException {
                file.close();
            }
        };
    }
}
