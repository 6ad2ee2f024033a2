package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The conversation list (ChatScreen2 mode 1, opened by the controller's room picker): the known
 * chats of the registry come newest first, a blocked user's chat is left out, strangers' chats
 * fold into one row (-2) at their newest time, and the friend search row (-3) stays last. Firing
 * a chat's row pushes the list's back state (type 10) and opens that chat.
 */
public class ChatScreen2Test {
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        return AppContext.getCurrentEditor();
    }

    private static ContactEntry row(long id, String name, long time) {
        ContactEntry row = new ContactEntry();
        row.setId(id);
        row.setName(name);
        row.setTimestamp(time);
        return row;
    }

    @After
    public void tearDown() throws Exception {
        FriendRegistry.getInstance().reloadAll();
        FriendRegistry.getInstance().getEntryMap().remove(503L);
        FriendRegistry.getInstance().getEntryMap().remove(1000001L); // the stand-in's first user
        FriendRegistry.getInstance().setRoomListener(null);
        AppData.hasUnread = false;
        PendingQueue.clear();
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                MIDletBridge.setThreadMIDletContext(null);
            }
        });
        if (ChatScreen.isOpen()) {
            ((ChatScreen) AppContext.getCurrentEditor()).release();
        }
    }

    @Test
    public void knownChatsComeNewestFirstAndARowOpensItsChat() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        // The row icons load through the current MIDlet's class (see RoomPanelTest); the rows are
        // built on the UI thread, so the MIDlet is made there.
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                new MIDlet() {
                    protected void startApp() { }

                    protected void pauseApp() { }

                    protected void destroyApp(boolean unconditional) { }
                };
            }
        });
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        GroupManager registry = FriendRegistry.getInstance();
        // Only this test's rows (and the fixed friend search row -3) are in the registry.
        registry.reloadAll();
        registry.addEntry(row(501L, "An", 100L));
        registry.addEntry(row(502L, "Binh", 300L));
        registry.addEntry(row(503L, "Blocked", 250L));
        registry.getEntryMap().put(503L, new PhoneNumber(row(503L, "Blocked", 0L), false));
        registry.putEntry(row(504L, "Stranger", 200L));

        AppController.getInstance().openRoomPicker(new ConfigStore());
        shown();
        ChatScreen2 screen = (ChatScreen2) shown();
        TimedTextField list = ChatScreen2.getChatList(screen);
        String ids = "";
        for (int i = 0; i < list.getList().size(); i++) {
            ids += ((ChatThread) list.getList().get(i)).getId() + " ";
        }
        assertEquals("502 -2 501 -3 ", ids);

        // Down three times and up once, then fire: the third row's chat opens.
        final EditorHost form = screen;
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                int[] codes = {-2, -2, -2, -1, AppContext.FIRE_KEY};
                for (int i = 0; i < codes.length; i++) {
                    form.keyPressed(codes[i]);
                    form.keyReleased(codes[i]);
                }
            }
        });
        EditorHost chat = shown();
        assertTrue(String.valueOf(chat), chat instanceof ChatScreen);
        assertEquals(501L, ChatScreen.getCurrentRoomId());
        assertEquals(10, PendingQueue.peek().getType());
    }

    /**
     * The blocked list (type 2, mode 2) with a row: the row renderer asks the list whether it has
     * a scrollbar while the list measures its rows, and the screen is laid out and painted.
     */
    @Test
    public void blockedListWithARowIsLaidOutAndPainted() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        AppData.hasUnread = true; // the blocked list was fetched already
        FriendRegistry.getInstance().getEntryMap().put(503L, new PhoneNumber(row(503L, "Blocked", 0L), false));
        ConfigStore bundle = new ConfigStore();
        bundle.setType(2);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        shown();
        ChatScreen2 screen = (ChatScreen2) shown();
        assertEquals(1, ChatScreen2.getChatList(screen).getList().size());
        screen.fitScreen(240, 320);
        screen.paintInternal(Image2.create(240, 320, 0xFFFFFF).getGraphics());
        assertEquals(0, ChatScreen2.getChatList(screen).getSelectedIndex());
    }

    /**
     * The blocked list (the router's type 8, as the home menu's entry -117 opens it) before it was
     * fetched: the stand-in's rows show once they come, and the left soft key's unblock (confirmed)
     * takes the row off.
     */
    @Test
    public void fetchedBlockedListShowsAtOnceAndAnUnblockedUserLeavesIt() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        PendingQueue.clear();
        AppData.hasUnread = false;
        LocalWebService web = new LocalWebService(new String[] {"sapi.messenger.example", "api.service.example"});
        try {
            long other = web.signUp("0987654321").getUserId();
            web.signUp("0912345678");
            new FriendRequest(12, new PhoneNumber(row(other, "Khoa", 0L), false), null).execute(); // block
            ConfigStore bundle = new ConfigStore();
            bundle.setType(8);
            PendingQueue.push(bundle);
            AppController.getInstance().dispatchPending();
            final ChatScreen2 screen = (ChatScreen2) shown();
            TimedTextField list = ChatScreen2.getChatList(screen);
            for (int i = 0; i < 200 && list.getList().size() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(other, ((ChatThread) list.getList().get(0)).getId());
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() {
                    screen.keyPressed(AppContext.SOFT_LEFT);
                    screen.keyReleased(AppContext.SOFT_LEFT);
                }
            });
            dialogs.lastListener.onProgress(0); // yes, unblock
            for (int i = 0; i < 200 && list.getList().size() > 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(0, list.getList().size());
        } finally {
            web.stop();
        }
    }
}
