package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** Where a data file ends up (resolvePaths) and the start statuses 111 and 222. */
public class SettingsFileBaseTest {
    private File root;

    /** A data file "T.DAT" whose first place is secondary, as DiskCache2 and LocalDataStore do. */
    static final class DataFile extends SettingsFileBase {
        static String secondary;

        public void init() {
            this.primaryPath = "T.DAT";
            setResolvedPath(secondary);
        }

        String resolve() {
            resolvePaths(this.resolvedPath, this.primaryPath);
            return this.resolvedPath;
        }
    }

    @Before
    public void setUp() throws IOException {
        root = TempFileSystem.install();
        SettingsFileBase.status = -1;
    }

    private void put(String path) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(7);
        out.close();
    }

    @Test
    public void aCopyOnThePrivateDrivesRootMovesIntoThePrivateFolder() throws IOException {
        put("C:/Images/T.DAT");
        DataFile.secondary = "file:///C:/Images/T.DAT";
        assertEquals("file:///C:/private/T.DAT", new DataFile().resolve());
        assertTrue(new File(root, "C:/private/T.DAT").exists());
        assertFalse(new File(root, "C:/Images/T.DAT").exists());
        assertEquals(-1, SettingsFileBase.status);
    }

    @Test
    public void aCopyOnlyOnTheMemoryCardMovesIntoThePrivateFolder() throws IOException {
        put("E:/T.DAT");
        DataFile.secondary = "file:///C:/Images/T.DAT";
        assertEquals("file:///C:/private/T.DAT", new DataFile().resolve());
        assertTrue(new File(root, "C:/private/T.DAT").exists());
        assertFalse(new File(root, "E:/T.DAT").exists());
        assertEquals(-1, SettingsFileBase.status);
    }

    @Test
    public void aMoveThroughTheMemoryCardThatCannotEnterThePrivateFolderKeepsTheCardCopyInUse() throws IOException {
        System.setProperty("fileconn.dir.private", "file:///C:/missing/");
        try {
            put("D:/Images/T.DAT");
            DataFile.secondary = "file:///D:/Images/T.DAT";
            assertEquals("file:///E:/T.DAT", new DataFile().resolve());
            assertTrue(new File(root, "E:/T.DAT").exists());
            assertEquals(111, SettingsFileBase.status);
        } finally {
            System.setProperty("fileconn.dir.private", "file:///C:/private/");
        }
    }

    @Test
    public void aCopyOnAnotherDriveWithoutMemoryCardStaysThereWithStatus222() throws IOException {
        System.setProperty("fileconn.dir.memorycard", "file:///F:/");
        put("D:/Images/T.DAT");
        DataFile.secondary = "file:///D:/Images/T.DAT";
        assertEquals("file:///D:/Images/T.DAT", new DataFile().resolve());
        assertEquals(222, SettingsFileBase.status);
    }
}
