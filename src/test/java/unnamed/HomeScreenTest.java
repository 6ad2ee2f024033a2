package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The "Me" screen's status entry opens the text dialog; a typed status goes to the server as
 * packet 187, and the server's answer brings a success alert whose closing stores the status and
 * shows it on the profile tab. An emptied status is sent (empty) only once the delete is confirmed.
 * A photo confirmed for posting is sent over the upload socket, which connects only then; a photo
 * too big to send is first scaled by the phone's image service.
 */
public class HomeScreenTest {
    private LocalPacketServer server;
    private final RecordingDialogs dialogs = new RecordingDialogs();

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        ImageCache.createInstance(); // the profile's avatar, loaded through ImageLoader, has made it
        // The tab icons load from the jar through the current MIDlet's class, as in RoomPanelTest.
        HeadlessLcdui.midlet();
        // Packets that earlier tests left queued fail to the handler that was theirs.
        TaskQueue.getInstance().clearQueue();
        AppController.setAlertHandler(dialogs);
        AppData.userInfoLoaded = true;
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 187), new byte[0]);  // the server accepts the status
        server = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MIDletBridge.setThreadMIDletContext(null);
        AppData.userInfoLoaded = false;
        AppData.userStatus = "";
    }

    /** Opens the profile tab as the router does for a type-7 bundle, then its status entry. */
    private InputScreen openStatusInput() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(7);
        bundle.setTarget(103);
        AppController.getInstance().openGroupScreen(bundle);
        ((HomeScreen) shown()).actionPerformed(new UiEvent(new MenuEntry("", -133)));
        EditorHost input = shown();
        assertTrue(String.valueOf(input), input instanceof InputScreen);
        return (InputScreen) input;
    }

    @Test
    public void aTypedStatusIsSentAndShownOnceTheServerAccepts() throws Exception {
        InputScreen input = openStatusInput();
        input.inputField.setText(" Vui ve ");
        input.actionPerformed(new UiEvent(new MenuEntry("", -100)));
        // body: int 0, int 35, the text's byte count, the trimmed text
        byte[] text = "Vui ve".getBytes("UTF-8");
        byte[] body = server.await(187);
        assertEquals(text.length, ByteCodec.readInt(new ByteArrayInputStream(body, 8, 4)));
        assertArrayEquals(text, Arrays.copyOfRange(body, 12, body.length));
        awaitAnswer();
        dialogs.lastListener.onComplete(0);
        assertEquals("Vui ve", AppData.userStatus);
        assertEquals("Vui ve", HomeScreen.getStatusField((HomeScreen) input.getUnder()).getText());
    }

    @Test
    public void anEmptiedStatusIsSentOnlyOnceTheDeleteIsConfirmed() throws Exception {
        InputScreen input = openStatusInput();
        input.actionPerformed(new UiEvent(new MenuEntry("", -100)));
        assertTrue(dialogs.kinds.toString(), dialogs.saw("confirm") && !dialogs.saw("progress"));
        dialogs.lastListener.onProgress(0);
        assertEquals(12, server.await(187).length);
        awaitAnswer();
    }

    /** Up and down go to the open options menu, not to the tab's own keys (status panel, post). */
    @Test
    public void theOptionsMenuTakesTheArrowKeysOnTheProfileTab() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(7);
        bundle.setTarget(103);
        AppController.getInstance().openGroupScreen(bundle);
        shown();
        // the menu, down to its fourth entry (edit profile), up and down again, and fire
        HeadlessLcdui.phoneKeys(new int[] {AppContext.SOFT_LEFT, -2, -2, -2, -1, -2, AppContext.FIRE_KEY});
        assertTrue(String.valueOf(shown()), shown() instanceof ProfileEditScreen);
    }

    /** Right goes to the settings tab and Left brings the profile tab (103) back. */
    @Test
    public void leftFromTheSettingsTabReturnsToTheProfileTab() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(7);
        bundle.setTarget(103);
        AppController.getInstance().openGroupScreen(bundle);
        HomeScreen home = (HomeScreen) shown();
        // The settings tab's icons load on the UI thread, through the MIDlet made there.
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HeadlessLcdui.midlet();
            }
        });
        try {
            HeadlessLcdui.phoneKeys(new int[] {-4});
            assertEquals(104, home.getCurrentTab());
            HeadlessLcdui.phoneKeys(new int[] {-3});
            assertEquals(103, home.getCurrentTab());
        } finally {
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() {
                    MIDletBridge.setThreadMIDletContext(null);
                }
            });
        }
    }

    /** The server's answer takes the wait dialog away and brings the success alert. */
    private void awaitAnswer() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !dialogs.saw("alert") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(dialogs.kinds.toString(), dialogs.saw("hide") && dialogs.saw("alert"));
    }

    @Test
    public void aConfirmedPhotoIsSentOnceTheUploadSocketConnects() throws Exception {
        File root = TempFileSystem.install();
        FileOutputStream photo = new FileOutputStream(new File(root, "C:/Images/p.jpg"));
        photo.write(new byte[2000]);
        photo.close();
        assertEquals(2000, ByteCodec.readInt(new ByteArrayInputStream(postPhoto(false), 8, 4)));
    }

    /** With the phone's image service, a photo too big to send as it is (over 300 KB) is scaled first. */
    @Test
    public void aPhotoTooBigToSendIsScaledBeforeItIsSent() throws Exception {
        File root = TempFileSystem.install();
        // The scaled copy goes into the image folder on the memory card.
        new File(root, "E:/Messenger/image").mkdirs();
        BufferedImage noise = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        File photo = new File(root, "C:/Images/p.jpg");
        ImageIO.write(noise, "jpg", photo);
        assertTrue(photo.length() > 307200);
        String cacheDir = AppData.cacheDir;
        AppData.cacheDir = "file:///E:/Messenger/image/";
        AppData.soundEnabled = true; // the phone has the image service
        try {
            int size = ByteCodec.readInt(new ByteArrayInputStream(postPhoto(true), 8, 4));
            assertTrue(String.valueOf(size), size > 0 && size < 307200);
        } finally {
            AppData.soundEnabled = false;
            AppData.cacheDir = cacheDir;
        }
    }

    /**
     * Opens the Me screen with the photo C:/Images/p.jpg to post (picked in the file browser when
     * browser is set), confirms it and gives the body of the first chunk the upload server gets.
     */
    private byte[] postPhoto(boolean browser) throws Exception {
        server.serveUploads();
        // The preview's picture loads on the UI thread, through the MIDlet made there.
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HeadlessLcdui.midlet();
            }
        });
        ConfigStore bundle = new ConfigStore();
        bundle.setType(7);
        bundle.setTarget(103);
        bundle.put("$IMAGEPATH$", "file:///C:/Images/p.jpg");
        if (browser) {
            bundle.put("$BROWSER$", Boolean.TRUE);
        }
        PendingQueue.clear();
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        shown();
        SaveDialog preview = (SaveDialog) shown();
        HomeScreen home = (HomeScreen) preview.getUnder();
        try {
            preview.actionPerformed(new UiEvent(new MenuEntry("", -100)));
            byte[] chunk = server.await(163);
            assertNotNull(dialogs.kinds.toString(), chunk);
            return chunk;
        } finally {
            if (home.fileLoader != null) {
                home.fileLoader.cancel();
            }
            Cache.getInstance().stop();
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() {
                    MIDletBridge.setThreadMIDletContext(null);
                }
            });
        }
    }

    /** Screens are shown on the UI thread; this waits until what was posted so far has run. */
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
