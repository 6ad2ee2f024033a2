package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Downloads into a file on MicroEmulator's file system, from a local HTTP server. */
public class ImageDownloaderTest {

    private static final byte[] PHOTO = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9 };
    private HttpServer server;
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
    public void start() throws IOException {
        this.root = TempFileSystem.install();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = "/a.jpg".equals(exchange.getRequestURI().getPath())
                        && "k".equals(exchange.getRequestURI().getQuery().substring("session_key=".length()));
                exchange.sendResponseHeaders(found ? 200 : 404, found ? PHOTO.length : -1);
                OutputStream body = exchange.getResponseBody();
                if (found) {
                    body.write(PHOTO);
                }
                body.close();
            }
        });
        this.server.start();
    }

    @After
    public void stop() {
        this.server.stop(0);
    }

    @Test
    public void theBodyLandsInTheFileAndAMissingOneIsReported() throws Exception {
        String base = "http://127.0.0.1:" + this.server.getAddress().getPort();
        Result ok = new Result();
        new ImageDownloader().download(base + "/a.jpg", "?session_key=k", 101, 100, "file:///C:/Images/a.jpg", ok);
        assertEquals(100, ok.await().id);
        assertEquals("file:///C:/Images/a.jpg", ok.path);
        byte[] saved = new byte[PHOTO.length];
        FileInputStream in = new FileInputStream(new File(this.root, "C:/Images/a.jpg"));
        assertEquals(PHOTO.length, in.read(saved));
        in.close();
        assertArrayEquals(PHOTO, saved);

        Result missing = new Result();
        new ImageDownloader().download(base + "/b.jpg", "?session_key=k", 101, 7, "file:///C:/Images/b.jpg", missing);
        assertEquals(-102, missing.await().error);
        assertEquals(7, missing.id);
        assertFalse(new File(this.root, "C:/Images/b.jpg").exists());
    }
}
