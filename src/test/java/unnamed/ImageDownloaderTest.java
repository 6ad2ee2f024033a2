package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Downloads into a file on MicroEmulator's file system, from the web service stand-in. */
public class ImageDownloaderTest {

    private static final byte[] PHOTO = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9 };
    private LocalWebService web;
    private File root;

    /** Records the one answer a download gives. */
    private static final class Result implements ResultCallback2 {
        String url;
        int id;
        String path;
        int error;
        private boolean done;

        public synchronized void showMessage(String url, int id, String path) {
            this.url = url;
            this.id = id;
            this.path = path;
            this.done = true;
            notifyAll();
        }

        public void updateProgress(long current, long total) {
        }

        public synchronized void selectOption(String url, int id, int error) {
            this.url = url;
            this.id = id;
            this.error = error;
            this.done = true;
            notifyAll();
        }

        synchronized Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!this.done && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertEquals("answered", true, this.done);
            return this;
        }
    }

    @Before
    public void start() throws Exception {
        this.root = TempFileSystem.install();
        this.web = new LocalWebService(new String[0]);
        this.web.put("media/photos.example/a.jpg", PHOTO);
    }

    @After
    public void stop() throws Exception {
        this.web.stop();
    }

    @Test
    public void theBodyLandsInTheFileAndAMissingOneIsReported() throws Exception {
        String base = "http://photos.example";
        Result ok = new Result();
        new ImageDownloader().download(base + "/a.jpg", "?session_key=k", 101, 100, "file:///C:/Images/a.jpg", ok);
        assertEquals(100, ok.await().id);
        assertEquals("file:///C:/Images/a.jpg", ok.path);
        byte[] saved = new byte[PHOTO.length];
        FileInputStream in = new FileInputStream(new File(this.root, "C:/Images/a.jpg"));
        assertEquals(PHOTO.length, in.read(saved));
        in.close();
        assertArrayEquals(PHOTO, saved);
        assertEquals("GET http://photos.example/a.jpg?session_key=k", this.web.asked().elementAt(0));

        Result missing = new Result();
        new ImageDownloader().download(base + "/b.jpg", "?session_key=k", 101, 7, "file:///C:/Images/b.jpg", missing);
        assertEquals(-102, missing.await().error);
        assertEquals(7, missing.id);
        assertFalse(new File(this.root, "C:/Images/b.jpg").exists());
    }
}
