package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The "Me" screen's status entry opens the text dialog; a typed status goes to the server as
 * packet 187, and the server's answer brings a success alert whose closing stores the status and
 * shows it on the profile tab. An emptied status is sent (empty) only once the delete is confirmed.
 */
public class HomeScreenTest {
    private LocalPacketServer server;
    private final RecordingDialogs dialogs = new RecordingDialogs();

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        // The tab icons load from the jar through the current MIDlet's class, as in RoomPanelTest.
        new MIDlet() {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        };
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

    /** The server's answer takes the wait dialog away and brings the success alert. */
    private void awaitAnswer() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !dialogs.saw("alert") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(dialogs.kinds.toString(), dialogs.saw("hide") && dialogs.saw("alert"));
    }

    /** Screens are shown on the UI thread; this waits until what was posted so far has run. */
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
