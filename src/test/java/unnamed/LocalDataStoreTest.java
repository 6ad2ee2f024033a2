package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

import org.junit.Test;

/** The data file's header check at startup (SplashScreen), on MicroEmulator's file system. */
public class LocalDataStoreTest {

    @Test
    public void aNewFileIsLaidOutAndAnOtherVersionIsRepaired() throws Exception {
        File root = TempFileSystem.install();
        LocalDataStore store = LocalDataStore.getInstance();
        store.verifyHeader();
        assertFalse(store.getNeedsRepair());
        // With no earlier copy anywhere, the file is made in the private folder.
        assertTrue(store.resolvedPath.startsWith("file:///C:/private/"));
        File file = new File(root, store.resolvedPath.substring("file:///".length()));
        assertEquals(931328L, file.length());

        RandomAccessFile raw = new RandomAccessFile(file, "rw");
        raw.writeInt(1);
        raw.close();
        store.verifyHeader();
        assertTrue(store.getNeedsRepair());
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        assertEquals(2, in.readInt());
        in.close();
        assertEquals(931328L, file.length());
    }
}
