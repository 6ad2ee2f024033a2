package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The feed timeline (FeedController): shown, it asks the chat socket for the newest page of the
 * feed (185: start 0, 20 items laid out for 240 pixels, images of 75 and avatars of 35) and lists
 * the items of the reply, each with the kind the item gives. The program opens no feed timeline
 * (family M has no route or row for it), so the test shows the screen itself. The first commit
 * hides the item's keys, which all read as "" here: an item {"": 28} is a kind-28 item.
 */
public class FeedControllerTest {
    private static final String FEED = "{\"error_code\":0,\"data\":{\"list\":["
            + "{\"\":28,\"msg\":\"Hoa sen\"},{\"\":3,\"msg\":\"Link\"},{\"\":5,\"msg\":\"not a feed kind\"}]}}";
    private LocalPacketServer server;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        MIDletBridge.setCurrentMIDlet(HeadlessLcdui.midlet());
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 185), LocalPacketServer.gzip(FEED));
        server = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MIDletBridge.setThreadMIDletContext(null);
        MIDletBridge.setCurrentMIDlet(null);
    }

    @Test
    public void theNewestPageIsAskedForAndItsItemsAreListed() throws Exception {
        FeedController feed = new FeedController(null);
        feed.show();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        ByteArrayOutputStream asked = new ByteArrayOutputStream();
        asked.write(ByteCodec.longToBytes(0L));
        asked.write(ByteCodec.intToBytes(20));
        asked.write(ByteCodec.intToBytes(240));
        asked.write(ByteCodec.intToBytes(75));
        asked.write(ByteCodec.intToBytes(35));
        assertArrayEquals(asked.toByteArray(), server.await(185));
        for (long end = System.currentTimeMillis() + 10000; feed.feedModel.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(2, feed.feedModel.size());
        assertEquals(28, ((ContentItem) feed.feedModel.get(0)).getKind());
        assertEquals("Hoa sen", ((ContentItem) feed.feedModel.get(0)).getSubtitle());
        assertEquals(3, ((ContentItem) feed.feedModel.get(1)).getKind());
    }

    /**
     * A picked picture that the image service cannot scale ends in an alert; closing it takes the
     * scaling's wait dialog away too.
     */
    @Test
    public void closingTheScaleFailureTakesTheWaitDialogAway() throws Exception {
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        boolean scaling = AppData.soundEnabled;
        AppData.soundEnabled = true;
        try {
            FeedController.saveImage(new FeedController(null), "file:///missing.jpg");
            for (long end = System.currentTimeMillis() + 10000; !dialogs.saw("alert") && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            assertEquals("alert", dialogs.kinds.lastElement());
            dialogs.lastListener.onComplete(0);
            assertEquals("hide", dialogs.kinds.lastElement());
        } finally {
            AppData.soundEnabled = scaling;
        }
    }

    /**
     * Cancelling the wait dialog of an attachment's download stops the download: nothing is saved
     * or opened when the server answers later.
     */
    @Test
    public void cancellingTheDownloadStopsIt() throws Exception {
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        File root = TempFileSystem.install();
        File saved = new File(root, AppData.imageDir.substring("file:///".length()) + "a.jpg");
        saved.getParentFile().mkdirs();
        LocalWebService web = new LocalWebService(new String[0]);
        try {
            web.put("media/feed.example/a.jpg", new byte[] {1, 2, 3});
            FeedController feed = new FeedController(null);
            synchronized (web.answers()) { // the request arrives, and its answer waits
                feed.openAttachment(null, "http://feed.example/a.jpg");
                assertEquals("progress", dialogs.kinds.lastElement());
                for (int i = 0; i < 200 && web.asked().isEmpty(); i++) {
                    Thread.sleep(50);
                }
                assertEquals(1, web.asked().size());
                dialogs.lastListener.onComplete(0);
                assertNull(feed.fileDownloader);
            }
            Thread.sleep(500); // the answer comes after the cancel
            assertFalse(saved.exists());
            assertFalse(dialogs.saw("alert"));
        } finally {
            web.stop();
        }
    }
}
