package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sticker picker opened from a chat: it lists the installed pack, firing the pack lists its
 * stickers, and firing a sticker puts a sticker message (-214) into the chat's loader, sends its
 * 101 packet (sticker id, pack id, kind) to the server and goes back to the chat.
 */
public class GroupChatScreenTest {
    private LocalPacketServer server;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        File root = TempFileSystem.install();
        new File(root, AppData.storageDir.substring("file:///".length())).mkdirs();
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 101), new byte[0]);
        server = new LocalPacketServer(replies);
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
    }

    @After
    public void tearDown() throws Exception {
        BlockScreenTest.forget(41); // the pack the test keeps
        server.stop();
        TaskQueue.getInstance().clearQueue();
        RequestQueue3.getInstance().clear();
        PendingQueue.clear();
    }

    /** The picker's list is filled from the cache's worker thread; waits up to 10 s for n rows. */
    private static ListView rows(GroupChatScreen picker, int n) throws InterruptedException {
        ListView list = GroupChatScreen.getDialog(picker);
        for (int i = 0; i < 200 && list.size() != n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, list.size());
        return list;
    }

    @Test
    public void aFiredStickerIsSentToTheChatAndTheChatComesBack() throws Exception {
        // A downloaded pack is stored as StickerCategoryScreen.applyUpdate stores it (marker 20).
        Vector stickers = new Vector();
        stickers.addElement(new CacheHeader(4100, (byte) 2, "cuoi", "", (byte) 0, (short) 41));
        stickers.addElement(new CacheHeader(4101, (byte) 2, "khoc", "", (byte) 0, (short) 41));
        StickerCache.getInstance().addCategory(new StoredRecord(41, (byte) 2, "Meo con"), stickers, (byte) 20);
        RecordData friend = new RecordData();
        friend.setId(81L);
        friend.setName("Dung");
        ConfigStore bundle = new ConfigStore();
        bundle.put("FRIEND", friend);
        AppController.getInstance().openPrivateChat(bundle);
        ItemLoader loader = ChatCache.getInstance().getEntry(81L);
        ((ActionListener2) shown()).actionPerformed(new UiEvent(new MenuEntry("", -102)));
        GroupChatScreen picker = (GroupChatScreen) shown();
        ListView packs = rows(picker, 1);
        assertEquals("Meo con", ((MenuEntry) packs.getSelectedItem()).getLabel());
        picker.actionPerformed(new UiEvent(packs));
        ListView list = rows(picker, 2);
        list.setSelectedIndex(1);
        assertEquals("khoc", ((MenuEntry) list.getSelectedItem()).getLabel());
        picker.actionPerformed(new UiEvent(list));
        Message sent = (Message) loader.getEntries().lastElement();
        assertTrue(sent.getStatus() == -214 && sent.isOutgoing() && sent.getMediaType() == 4101);
        // The 101 body: sticker id 4101 (0x1005), pack id 41 (ints low byte first), kind 2.
        assertArrayEquals(new byte[] {0x05, 0x10, 0, 0, 41, 0, 0, 0, 2}, server.await(101));
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof ChatScreen);
        assertEquals(81L, ChatScreen.getCurrentRoomId());
        ((ChatScreen) back).release();
    }

    /** Screens are shown on the UI thread; this waits until what was posted so far has run. */
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
