package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sticker store (29) as the router opens it: it lists the packs of the server's list (171),
 * firing one opens its page, "get" fetches the pack's stickers (172) and their files (173, one
 * sticker at a time) and keeps the pack, and the sticker picker of a chat (30) then lists it.
 */
public class BlockScreenTest {
    private LocalPacketServer server;
    private File root;
    private Hashtable replies;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        root = TempFileSystem.install();
        new File(root, AppData.stickerDir.substring("file:///".length())).mkdirs();
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        replies = new Hashtable();
        replies.put(new Short((short) 171), LocalPacketServer.gzip("{\"error_code\":0,\"data\":{\"list\":[{\"id\":52,\"type\":2,\"name\":\"Tho trang\"}]}}"));
        replies.put(new Short((short) 172), LocalPacketServer.gzip("{\"error_code\":0,\"data\":{\"list\":["
                + "{\"id\":5200,\"type\":2,\"text\":\"vui\",\"cateId\":52},{\"id\":5201,\"type\":2,\"text\":\"buon\",\"cateId\":52}]}}"));
        // a sticker file: status 20000, pack 52, sticker 5200, kind 2, one more byte, 3 bytes
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        int[] head = {20000, 52, 5200, 2};
        for (int i = 0; i < head.length; i++) {
            file.write(ByteCodec.intToBytes(head[i]));
        }
        file.write(0);
        file.write(ByteCodec.intToBytes(3));
        file.write(new byte[] {1, 2, 3});
        replies.put(new Short((short) 173), file.toByteArray());
        server = new LocalPacketServer(replies);
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
    }

    /** Removes a kept pack, and waits until the cache's thread has done so (up to 10 s). */
    static void forget(int packId) throws InterruptedException {
        StickerCache.getInstance().deleteCategory(packId);
        kept();
    }

    /** The packs StickerCache keeps, once its thread has done what it was asked before. */
    private static Vector kept() throws InterruptedException {
        final Vector answer = new Vector();
        StickerCache.getInstance().queueCategoryLoad(-2, -1, new ItemsListener() {
            public void onItemsLoaded(Vector items, int requestId) {
                answer.addElement(items == null ? new Vector() : items);
            }
        });
        for (int i = 0; i < 200 && answer.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return answer.isEmpty() ? null : (Vector) answer.elementAt(0);
    }

    @After
    public void tearDown() throws Exception {
        forget(52);
        server.stop();
        Cache.getInstance().stop();
        TaskQueue.getInstance().clearQueue();
        PendingQueue.clear();
    }

    /** Lists are filled from the socket's and the cache's threads; waits up to 10 s for n rows. */
    private static ListView rows(ListView list, int n) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() != n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, list.size());
        return list;
    }

    private static EditorHost open(int type) throws InterruptedException {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(type);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        return shown();
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void aServerPackIsListedFetchedAndThenInThePicker() throws Exception {
        BlockScreen store = (BlockScreen) open(29);
        // The list request: from 0, up to 50 packs, then the sizes the phone asks for.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 50, 0, (byte) 240, 0, 36, 0, 64, 0, 1, 0}, server.await(171));
        ListView packs = rows(store.list, 1);
        assertEquals("Tho trang", ((MenuEntry) packs.getSelectedItem()).getLabel());
        store.actionPerformed(new UiEvent(packs));
        BlockScreen page = (BlockScreen) shown();
        // The page reads the kept packs when it has come on the screen (onShown, posted).
        shown();
        rows(page.list, 0);
        page.actionPerformed(new UiEvent(new MenuEntry("", 110)));
        assertEquals("vui", ((MenuEntry) rows(page.list, 2).getSelectedItem()).getLabel());
        // the server keeps the last of each command: the second sticker, asked for after the first
        assertEquals(5201, ByteCodec.readInt(new java.io.ByteArrayInputStream(server.await(173))));
        assertTrue(new File(root, ByteCodec.buildFilePath(5200, (short) 52, (byte) 2, "").substring("file:///".length())).exists());

        GroupChatScreen picker = (GroupChatScreen) open(30);
        assertEquals("Tho trang", ((MenuEntry) rows(GroupChatScreen.getDialog(picker), 1).getSelectedItem()).getLabel());
    }

    /** A sticker file that does not come after three tries ends the download: an alert, and the pack is not kept. */
    @Test
    public void aFailedStickerFileKeepsNothing() throws Exception {
        replies.put(new Short((short) 173), ByteCodec.intToBytes(404));
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        ConfigStore bundle = new ConfigStore();
        bundle.setLevel(157);
        bundle.put("GROUP_ID", new Integer(52));
        AppController.getInstance().openBlockScreen(bundle);
        BlockScreen page = (BlockScreen) shown();
        shown();
        page.actionPerformed(new UiEvent(new MenuEntry("", 110)));
        for (int i = 0; i < 200 && !dialogs.saw("alert"); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialogs.saw("alert"));
        Vector packs = kept();
        for (int i = 0; i < packs.size(); i++) {
            assertTrue(((StoredRecord) packs.elementAt(i)).getId() != 52);
        }
    }
}
