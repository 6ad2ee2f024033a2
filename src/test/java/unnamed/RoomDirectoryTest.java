package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The chat-room directory as the controller opens it (type 28, RoomPanel) over the chat socket:
 * a room's members come from reply 253 and entering the room (254) opens its chat, where a pushed
 * batch (301) shows the room's message even after one for another room; leaving the
 * members asks, sends the answer for the room (502 keep / 503 leave) and goes back; a failed
 * list alerts only after a reload; removing the idle nick asks, sends 256 and reports the reply.
 */
public class RoomDirectoryTest {
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private LocalPacketServer packets;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        // The rows' icons load through the current MIDlet's class (see RoomPanelTest).
        HeadlessLcdui.midlet();
        AppController.setAlertHandler(dialogs);
        PendingQueue.clear();
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 253), LocalPacketServer.gzip("{\"error_code\":0,\"data\":{\"members\":[{\"id\":41,\"dName\":\"Lan\"}]}}"));
        replies.put(new Short((short) 254), LocalPacketServer.gzip("{\"error_code\":0,\"data\":{\"description\":\"Welcome\"}}"));
        replies.put(new Short((short) 252), LocalPacketServer.gzip("{\"error_code\":-5}"));
        replies.put(new Short((short) 256), LocalPacketServer.gzip("{\"error_code\":0}"));
        packets = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        packets.stop();
        PendingQueue.clear();
        SessionCache.getInstance().clearListC();
        SessionCache.getInstance().clearListE();
        AppData.setSelectedChat(null);
        if (ChatScreen.isOpen()) {
            ((ChatScreen) AppContext.getCurrentEditor()).release();
        }
        MIDletBridge.setThreadMIDletContext(null);
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        return AppContext.getCurrentEditor();
    }

    /** Opens the members of room 5 through the router and waits for reply 253's rows. */
    private static RoomPanel openMembers() throws Exception {
        ConfigStore args = new ConfigStore();
        args.setType(28);
        args.setLevel(155);
        args.put("roomObject", new MediaEntry(5, "Room", "d", 3, 0));
        PendingQueue.push(args);
        AppController.getInstance().dispatchPending();
        RoomPanel panel = (RoomPanel) shown();
        long end = System.currentTimeMillis() + 10000;
        while (RoomPanel.getResultHolder(panel).size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, RoomPanel.getResultHolder(panel).size());
        return panel;
    }

    @Test
    public void membersAreListedAndEnteringTheRoomOpensItsChat() throws Exception {
        RoomPanel panel = openMembers();
        dialogs.kinds.removeAllElements();
        panel.actionPerformed(new UiEvent(new MenuEntry("", -1131)));
        assertTrue(packets.await(254) != null);
        long end = System.currentTimeMillis() + 10000;
        while (!(shown() instanceof ChatScreen) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(AppContext.getCurrentEditor()), shown() instanceof ChatScreen);
        assertEquals(MediaEntry.offsetId(5), ChatScreen.getCurrentRoomId());
        // The wait dialog goes with the reply, and the way back is the room's member list.
        assertTrue(dialogs.saw("hide"));
        assertEquals(28, PendingQueue.peek().getType());
        assertEquals(155, PendingQueue.peek().getLevel());

        // One pushed batch of room messages (301): one for room 6, then one for the open room 5.
        ItemLoader loader = ChatCache.getInstance().getEntry(MediaEntry.offsetId(5));
        String other = "{\"text\":{\"type\":\"webchat\",\"data\":{\"id\":61,\"fromU\":42,\"fromD\":\"Hai\",\"to\":6,\"time\":1000,\"msg\":\"phong khac\"}}}";
        String mine = "{\"text\":{\"type\":\"webchat\",\"data\":{\"id\":51,\"fromU\":41,\"fromD\":\"Lan\",\"to\":5,\"time\":1001,\"msg\":\"chao phong\"}}}";
        packets.push(301, 1, LocalPacketServer.gzip("{\"e\":0,\"msg\":[" + other + "," + mine + "]}"));
        end = System.currentTimeMillis() + 10000;
        while (loader.getEntries().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, loader.getEntries().size());
        assertEquals("chao phong", ((Message) loader.getEntries().elementAt(0)).getText());
    }

    @Test
    public void leavingTheMembersSendsTheAnswerForTheRoomAndGoesBack() throws Exception {
        ConfigStore rooms = new ConfigStore();
        rooms.setType(28);
        rooms.setLevel(151);
        rooms.put("categoryId", new Long(3));
        PendingQueue.push(rooms);
        RoomPanel panel = openMembers();
        panel.actionPerformed(new UiEvent(new MenuEntry("", -104)));
        assertTrue(dialogs.saw("confirm"));
        dialogs.lastListener.onComplete(0);
        assertEquals(5, ByteCodec.readInt(new ByteArrayInputStream(packets.await(503))));
        EditorHost back = shown();
        assertTrue(back != panel);
        assertEquals(151, RoomPanel.getMode((RoomPanel) back));
    }

    @Test
    public void aFailedListAlertsOnlyAfterAReload() throws Exception {
        ConfigStore args = new ConfigStore();
        args.setType(28);
        args.setLevel(151);
        args.put("roomId", new Long(3));
        PendingQueue.push(args);
        AppController.getInstance().dispatchPending();
        RoomPanel panel = (RoomPanel) shown();
        // The failure hides the list's wait dialog, then empties the list without an alert.
        long end = System.currentTimeMillis() + 10000;
        while (!dialogs.saw("hide") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertTrue(dialogs.saw("hide"));
        assertFalse(dialogs.saw("alert"));

        panel.actionPerformed(new UiEvent(new MenuEntry("", -1130)));
        end = System.currentTimeMillis() + 10000;
        while (!dialogs.saw("alert") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(dialogs.saw("alert"));
        assertTrue(RoomPanel.isRetryPending(panel));
        dialogs.lastListener.onComplete(0);
        assertFalse(RoomPanel.isRetryPending(panel));
    }

    @Test
    public void removingTheIdleNickSendsTheRequestAndReportsTheReply() throws Exception {
        ConfigStore categories = new ConfigStore();
        categories.setType(28);
        PendingQueue.push(categories);
        AppController.getInstance().dispatchPending();
        RoomPanel panel = (RoomPanel) shown();
        panel.actionPerformed(new UiEvent(new MenuEntry("", -1134)));
        assertTrue(dialogs.saw("confirm"));
        dialogs.lastListener.onProgress(0);
        byte[] body = packets.await(256);
        assertEquals(5, body.length);
        assertEquals(0, ByteCodec.readInt(new ByteArrayInputStream(body)));
        long end = System.currentTimeMillis() + 10000;
        while (!dialogs.saw("alert") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(dialogs.saw("alert"));
    }
}
