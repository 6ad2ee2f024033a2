package unnamed;

import static org.junit.Assert.*;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The photo browser (a feed's "imageList"): its grid has a cell per photo; tapping a photo whose
 * file is already in the album folder hands that file to the phone's viewer at once, tapping one
 * that is not downloads it (progress shown, then hidden) into the album folder and then opens it.
 */
public class ImageBrowserScreenTest {
    private static final byte[] BODY = { (byte) 0xFF, (byte) 0xD8, 7, 7, 7, (byte) 0xFF, (byte) 0xD9 };
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private LocalWebService web;
    private File root;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        root = TempFileSystem.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(dialogs);
        PendingQueue.clear();
        AppData.initStorageDirs();
        web = new LocalWebService(new String[0]);
        web.put("media/photos.test/a/p2.jpg", BODY);
        // The Launcher stand-in writes what the phone's viewer would have opened.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(out);
        web.stop();
    }

    private static PhotoInfo photo(String url) {
        PhotoInfo photo = new PhotoInfo();
        photo.url = url;
        return photo;
    }

    private static void tap(final Component cell) throws Exception {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() {
            cell.keyPressed(AppContext.FIRE_KEY);
            cell.keyReleased(AppContext.FIRE_KEY); } });
    }

    @Test
    public void aLocalPhotoOpensAtOnceAndAnotherIsDownloadedFirst() throws Exception {
        String album = AppData.albumDir.substring("file:///".length());
        new File(root, album + "p1.jpg").createNewFile();
        Vector photos = new Vector();
        photos.addElement(photo("http://photos.test/a/p1.jpg"));
        photos.addElement(photo("http://photos.test/a/p2.jpg"));
        ConfigStore bundle = new ConfigStore();
        bundle.setType(38);
        bundle.put("imageList", photos);
        AppController.getInstance().openImageBrowser(bundle);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        ImageBrowserScreen screen = (ImageBrowserScreen) AppContext.getCurrentEditor();
        CropBase grid = (CropBase) ((CropBase) screen.getContentPane().get(0)).get(0);
        assertEquals(2, grid.size());
        assertSame(photos.elementAt(1), ((ListCell) grid.get(1)).getSecondaryIcon());

        tap(grid.get(0));
        assertTrue(printed.toString(), printed.toString().contains(" " + album + "p1.jpg"));
        assertTrue(web.asked().isEmpty() && dialogs.kinds.isEmpty());

        tap(grid.get(1));
        assertEquals("[progress]", dialogs.kinds.toString());
        for (int i = 0; i < 100 && !printed.toString().contains("p2.jpg"); i++) {
            Thread.sleep(50);
        }
        assertEquals("GET http://photos.test/a/p2.jpg", web.asked().elementAt(0));
        assertArrayEquals(BODY, ByteCodec.load(AppData.albumDir + "p2.jpg"));
        assertTrue(printed.toString(), printed.toString().contains(" " + album + "p2.jpg"));
        assertEquals("[progress, hide]", dialogs.kinds.toString());
    }
}
