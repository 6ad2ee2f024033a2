package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The notices list (MessageListScreen, opened by the controller for type 27): with no cached list
 * it waits and asks the chat socket for notices (182); the reply fills the list with its rows;
 * firing a chat notice's row pushes the list's back state (type 27) and opens the sender's chat.
 */
public class MessageListScreenTest {
    private static final String NOTICES = "{\"error_code\":0,\"data\":[{\"uidFrom\":555,\"opType\":6,"
            + "\"body\":\"<a href=\\\"zm://Profile/555/a/b\\\">Lan</a> wrote\"},{\"uidFrom\":9,\"opType\":7,\"obj\":77}]}";
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private final Hashtable replies = new Hashtable();
    private LocalPacketServer packets;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(dialogs);
        PendingQueue.clear();
        SessionCache.getInstance().clearListB();
        replies.put(new Short((short) 182), LocalPacketServer.gzip(NOTICES));
        packets = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        packets.stop();
        PendingQueue.clear();
        SessionCache.getInstance().clearListB();
        if (ChatScreen.isOpen()) {
            ((ChatScreen) AppContext.getCurrentEditor()).release();
        }
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void noticesAreFetchedListedAndAChatNoticeOpensTheChat() throws Exception {
        AppController.getInstance().openNotifyScreen(new ConfigStore());
        MessageListScreen screen = (MessageListScreen) shown();
        assertTrue(dialogs.saw("progress"));
        ListView list = (ListView) screen.focusableComponents().elementAt(0);
        long end = System.currentTimeMillis() + 10000;
        while (list.getModel().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(packets.await(182) != null);
        assertEquals(2, list.getModel().size());
        assertEquals(555L, ((Notification) list.getModel().get(0)).getFromUid());
        assertEquals(7, ((Notification) list.getModel().get(1)).getOpType());

        list.setSelectedIndex(0);
        screen.actionPerformed(new UiEvent(list));
        EditorHost chat = shown();
        assertTrue(String.valueOf(chat), chat instanceof ChatScreen);
        assertEquals(555L, ChatScreen.getCurrentRoomId());
        assertEquals(27, PendingQueue.peek().getType());
    }

    @Test
    public void aFailedNoticeFetchDropsTheWaitAndShowsTheError() throws Exception {
        replies.put(new Short((short) 182), LocalPacketServer.gzip("{\"error_code\":-5}"));
        AppController.getInstance().openNotifyScreen(new ConfigStore());
        shown();
        assertTrue(dialogs.saw("progress"));
        assertTrue(packets.await(182) != null);
        long end = System.currentTimeMillis() + 10000;
        while (!dialogs.saw("alert") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(dialogs.kinds.toString(), dialogs.saw("hide"));
        assertTrue(dialogs.kinds.toString(), dialogs.saw("alert"));
    }
}
