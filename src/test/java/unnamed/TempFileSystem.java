package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileSystemListener;

import org.microemu.cldc.file.FileSystemRegistryDelegate;
import org.microemu.cldc.file.FileSystemRegistryImpl;
import org.microemu.cldc.file.SeekingFileConnection;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Test helper: MicroEmulator's JSR-75 file system on a fresh temporary folder. A file URL
 * file:///C:/a/b opens the file C:/a/b under that folder (MicroEmulator's FileSystemFileConnection
 * with its fsRoot, as FileSystem.registerImplementation sets it up, here through the stand-in
 * SeekingFileConnection that the build uses). The roots C: (phone memory) and E: (memory card)
 * exist (JSR-75's list of roots gives them), and the fileconn.dir.* properties the program reads
 * point into them. Call install() in
 * @Before; each call starts from an empty folder and removes the one before.
 */
final class TempFileSystem {

    private TempFileSystem() {
    }

    private static File last;

    static File install() throws IOException {
        if (last != null) {
            delete(last);
        }
        final File root = File.createTempFile("jsr75", "");
        last = root;
        root.delete();
        new File(root, "C:/private").mkdirs();
        new File(root, "C:/Images").mkdirs();
        new File(root, "E:").mkdirs();
        System.setProperty("fileconn.dir.private", "file:///C:/private/");
        System.setProperty("fileconn.dir.photos", "file:///C:/Images/");
        System.setProperty("fileconn.dir.memorycard", "file:///E:/");
        // AppData takes its folders from these properties once, when it is first used, which may
        // have been in a test before any install: they are set here as the properties give them.
        AppData.storageDir = "file:///E:/Messenger/";
        AppData.photosDir = "file:///C:/Images/Messenger/";
        AppData.albumDir = AppData.storageDir + "album/";
        AppData.imageDir = AppData.storageDir + "image/";
        AppData.cacheDir = AppData.imageDir;
        AppData.cacheFileDir = AppData.storageDir + "cachefile/";
        AppData.tempDir = AppData.cacheFileDir;
        AppData.audioDir = AppData.storageDir + "audio/";
        AppData.stickerDir = AppData.storageDir + "sticker/";
        AppData.scaledDir = "file:///C:/private/";
        try {
            Field db = StickerCache.class.getDeclaredField("dbPath");
            db.setAccessible(true);
            db.set(null, AppData.storageDir + "zalo_sticker.db");
            // The sticker cache keeps its file in memory once read: the next one reads this root.
            Field cache = StickerCache.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        ImplFactory.registerGCF("file", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) throws IOException {
                return new SeekingFileConnection(root.getPath(), name.substring("file://".length()), null);
            }
        });
        ImplFactory.register(FileSystemRegistryDelegate.class, new Roots());
        return root;
    }

    /**
     * JSR-75's list of roots as the roots of the latest folder (FileSystemRegistry keeps the first
     * that it is given).
     */
    static final class Roots implements FileSystemRegistryDelegate, Implementation {
        public Enumeration listRoots() {
            return new FileSystemRegistryImpl(last.getPath(), null).listRoots();
        }

        public boolean addFileSystemListener(FileSystemListener l) {
            return false;
        }

        public boolean removeFileSystemListener(FileSystemListener l) {
            return false;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
