package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The conversation list (ChatScreen2 mode 1, opened by the controller's room picker): the known
 * chats of the registry come newest first, a blocked user's chat is left out, strangers' chats
 * fold into one row (-2) at their newest time, and the friend search row (-3) stays last. Firing
 * a chat's row pushes the list's back state (type 10) and opens that chat; a message that comes
 * while the list is shown changes its row at once. The strangers list (mode 3) moves between its
 * header and its rows with the keys. The blocked list (mode 2) shows its rows and unblocks.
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

    /**
     * The phone with its stores and files, and a registry that holds only the test's rows (and the
     * fixed friend search row -3). The row icons load through the current MIDlet's class (see
     * RoomPanelTest); the rows are built on the UI thread, so the MIDlet is made there.
     */
    private static GroupManager startPhone() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                HeadlessLcdui.midlet();
            }
        });
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        FriendRegistry.getInstance().reloadAll();
        return FriendRegistry.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        FriendRegistry.getInstance().reloadAll();
        FriendRegistry.getInstance().getEntryMap().remove(503L);
        FriendRegistry.getInstance().getEntryMap().remove(1000001L); // the stand-in's first user
        FriendRegistry.getInstance().getFriends().remove(501L);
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
        GroupManager registry = startPhone();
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
        HeadlessLcdui.keys(screen, new int[] {-2, -2, -2, -1, AppContext.FIRE_KEY});
        EditorHost chat = shown();
        assertTrue(String.valueOf(chat), chat instanceof ChatScreen);
        assertEquals(501L, ChatScreen.getCurrentRoomId());
        assertEquals(10, PendingQueue.peek().getType());
    }

    /**
     * A friend's row: the left soft key's options menu offers to remove the friend (-203).
     */
    @Test
    public void aFriendsRowOffersRemoveFriendInItsOptionsMenu() throws Exception {
        GroupManager registry = startPhone();
        registry.getFriends().put(501L, new PhoneNumber(row(501L, "An", 0L), true));
        registry.addEntry(row(501L, "An", 100L));

        AppController.getInstance().openRoomPicker(new ConfigStore());
        shown();
        ChatScreen2 screen = (ChatScreen2) shown();
        assertEquals(501L, ((ChatThread) ChatScreen2.getChatList(screen).getList().get(0)).getId());
        HeadlessLcdui.keys(screen, new int[] {AppContext.SOFT_LEFT});
        ListModel menu = screen.getMenu().getMenuList().getModel();
        String ids = "";
        for (int i = 0; i < menu.size(); i++) {
            ids += ((MenuEntry) menu.get(i)).getId() + " ";
        }
        assertEquals("-204 -203 -205 -201 ", ids); // delete, remove friend, then the two fixed items
    }

    /**
     * The strangers list (type 22, mode 3) opens on its header row: down moves into the list and
     * along it, up at the top goes back to the header, and fire on a row opens that stranger's
     * chat.
     */
    @Test
    public void theStrangersListTakesTheKeysFromItsHeaderAndARowOpensItsChat() throws Exception {
        GroupManager registry = startPhone();
        registry.putEntry(row(504L, "Lan", 200L));
        registry.putEntry(row(505L, "Minh", 300L));
        ConfigStore bundle = new ConfigStore();
        bundle.setType(22);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        shown();
        final ChatScreen2 screen = (ChatScreen2) shown();
        final TimedTextField list = ChatScreen2.getChatList(screen);
        assertEquals(2, list.getList().size());
        HeadlessLcdui.keys(screen, new int[] {-2, -2, -1, -1});
        assertTrue(String.valueOf(screen.getFocused()), screen.getFocused() instanceof ArrowListItem2);
        HeadlessLcdui.keys(screen, new int[] {-2, -2, AppContext.FIRE_KEY});
        EditorHost chat = shown();
        assertTrue(String.valueOf(chat), chat instanceof ChatScreen);
        assertEquals(504L, ChatScreen.getCurrentRoomId());
        assertEquals(22, PendingQueue.peek().getType());
    }

    /**
     * A message that comes while the conversation list (type 10) is shown changes its row at once:
     * the chat goes to the top with the message's text and one unread.
     */
    @Test
    public void aMessageThatArrivesWhileTheListIsShownChangesItsRowAtOnce() throws Exception {
        GroupManager registry = startPhone();
        registry.addEntry(row(501L, "An", 100L));
        registry.addEntry(row(502L, "Binh", 300L));
        LocalPacketServer packets = new LocalPacketServer(new Hashtable());
        try {
            AppController.getInstance().openRoomPicker(new ConfigStore());
            shown();
            TimedTextField list = ChatScreen2.getChatList((ChatScreen2) shown());
            assertEquals(502L, ((ChatThread) list.getList().get(0)).getId());
            String item = "{\"text\":{\"type\":\"webchat\",\"data\":{\"id\":41,\"cliMsgId\":9401,\"fromU\":501,"
                    + "\"fromD\":\"An\",\"to\":1234,\"time\":1000,\"msg\":\"hen gap lai\"}}}";
            packets.push(101, 1, LocalPacketServer.gzip("{\"e\":0,\"msg\":[" + item + "]}"));
            for (int i = 0; i < 200 && ((ChatThread) list.getList().get(0)).getId() != 501L; i++) {
                Thread.sleep(50);
            }
            ContactEntry top = (ContactEntry) list.getList().get(0);
            assertEquals(501L, top.getId());
            assertEquals("hen gap lai", top.getText());
            assertEquals(1, top.getUnread());
        } finally {
            packets.stop();
        }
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
            // The menu is built after the rows: the unblock (-203) joins exit and the empty item.
            for (int i = 0; i < 200 && screen.getMenu().getCommandCount() < 3; i++) {
                Thread.sleep(50);
            }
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
