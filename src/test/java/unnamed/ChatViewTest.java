package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The photo viewer's like toggle: liking sends the photo's id as packet 189 and the server's
 * answer marks the photo liked, adds one like and offers "unlike" (114); unliking sends 190 and
 * the answer takes the like back. A photo set (a kind-28 item with several photos) offers the
 * photo browser in its menu, which opens with the set's photos. The user's own comment offers
 * delete (115): confirming sends the delete request to the web service stand-in and its answer
 * takes the comment's row away.
 */
public class ChatViewTest {
    private LocalPacketServer server;
    private LocalWebService web;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        // The info rows' icons load from the jar through the current MIDlet, also on the socket's
        // thread that applies the answer.
        MIDletBridge.setCurrentMIDlet(HeadlessLcdui.midlet());
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 189), new byte[0]);
        replies.put(new Short((short) 190), new byte[0]);
        // A page of two comments, the first the user's own (1234 is the test session's user).
        replies.put(new Short((short) 191), LocalPacketServer.gzip("{\"error_code\":0,\"data\":{\"tot\":2,\"list\":[{\"id\":901,\"oid\":1234,\"con\":\"mine\"},"
                + "{\"id\":902,\"oid\":77,\"con\":\"theirs\"}]}}"));
        server = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        PendingQueue.clear();
        if (web != null) {
            web.stop();
        }
        MIDletBridge.setThreadMIDletContext(null);
        MIDletBridge.setCurrentMIDlet(null);
    }

    private static boolean offers(ChatView view, int id) {
        Vector items = view.getMenu().getCommands();
        for (int i = 0; i < items.size(); i++) {
            if (((MenuEntry) items.elementAt(i)).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /** The answer is applied on the socket's thread, the rebuilt menu last; waits up to 10 s. */
    private static boolean awaitOffer(ChatView view, int id) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !offers(view, id) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        return offers(view, id);
    }

    private static PhotoInfo photo(String url) {
        PhotoInfo photo = new PhotoInfo();
        photo.url = url;
        return photo;
    }

    /** The viewer as the controller opens it (type 39). */
    private static ChatView open() throws Exception {
        ConfigStore bundle = new ConfigStore();
        bundle.setType(39);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return (ChatView) AppContext.getCurrentEditor();
    }

    /** Fire on the list, as the phone's centre key does. */
    private static void fire(final ListView list, final int index) throws Exception {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() {
            list.setSelectedIndex(index);
            list.keyPressed(AppContext.FIRE_KEY);
            list.keyReleased(AppContext.FIRE_KEY); } });
    }

    @Test
    public void aPhotoSetOpensThePhotoBrowserWithItsPhotos() throws Exception {
        ContentItem set = new ContentItem();
        set.setKind(28);
        set.setTime(77L);
        set.setSubtitle("Hoa sen");
        set.getChildren().addElement(photo("http://photos.test/a/p1.jpg"));
        set.getChildren().addElement(photo("http://photos.test/a/p2.jpg"));
        ChatView view = open();
        // The item's answer is read with keys from the string table the tests lack: the set is
        // handed over as ShowPhotoTask and the answer to its page do.
        ChatView.setCurrentPhoto(view, set);
        view.showPhotoInfo(set, null, 0);
        fire((ListView) view.focusableComponents().elementAt(0), 0);
        EditorHost menu = AppContext.getCurrentEditor();
        assertTrue(String.valueOf(menu), menu instanceof ChatOptionsScreen);
        // Another user's photo set: profile, like, comment, then the photo browser (entry 5).
        fire((ListView) menu.focusableComponents().elementAt(0), 3);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        ImageBrowserScreen browser = (ImageBrowserScreen) AppContext.getCurrentEditor();
        CropBase grid = (CropBase) ((CropBase) browser.getContentPane().get(0)).get(0);
        assertEquals(2, grid.size());
        assertEquals(39, PendingQueue.peek().getType());
    }

    @Test
    public void theLikeToggleFollowsTheServersAnswer() throws Exception {
        ContentItem photo = new ContentItem();
        photo.setSize(555L);
        photo.setKind(1);
        photo.setTime(77L);
        photo.setLevel(2);
        photo.setSubtitle("Hoa sen");
        ChatView view = open();
        // The item's answer is read with keys from the string table the tests lack: the photo is
        // handed over as ShowPhotoTask does.
        ChatView.setCurrentPhoto(view, photo);

        view.actionPerformed(new UiEvent(new MenuEntry("", 113)));
        assertArrayEquals(ByteCodec.longToBytes(555L), server.await(189));
        assertTrue(awaitOffer(view, 114) && photo.isChecked());
        assertEquals(3, photo.getLevel());

        view.actionPerformed(new UiEvent(new MenuEntry("", 114)));
        assertArrayEquals(ByteCodec.longToBytes(555L), server.await(190));
        assertTrue(awaitOffer(view, 113) && !photo.isChecked());
        assertEquals(2, photo.getLevel());
    }

    /** The comment rows on the list, as the socket's thread leaves it; waits up to 10 s for count. */
    private static Vector awaitRows(ChatView view, int count) throws InterruptedException {
        Vector rows = new Vector();
        for (long end = System.currentTimeMillis() + 10000; rows.size() != count && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            rows.removeAllElements();
            ListModel model = ChatView.getPhotoView(view).getModel();
            for (int i = 0; i < model.size(); i++) {
                if (model.get(i) instanceof MenuItem) {
                    rows.addElement(model.get(i));
                }
            }
        }
        return rows;
    }

    @Test
    public void deletingOnesOwnCommentSendsTheRequestAndDropsItsRow() throws Exception {
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        web = new LocalWebService(new String[] {"sapi.messenger.example"});
        web.signUp("0912345678");
        ContentItem photo = new ContentItem();
        photo.setSize(555L);
        photo.setKind(1);
        photo.setTime(77L);
        photo.setSubtitle("Hoa sen");
        ConfigStore bundle = new ConfigStore();
        bundle.setType(39);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        final ChatView view = (ChatView) AppContext.getCurrentEditor();
        ChatView.setCurrentPhoto(view, photo);
        view.loadMore(555L);
        final Object mine = awaitRows(view, 2).elementAt(0);
        assertEquals(901L, ((MenuItem) mine).getId());
        // Fire on the own comment's row opens its menu; its only option is delete.
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                TimedTextField list = ChatView.getPhotoView(view);
                for (int i = 0; i < list.getModel().size(); i++) {
                    if (list.getModel().get(i) == mine) {
                        list.setSelectedIndex(i);
                    }
                }
                list.keyReleased(AppContext.FIRE_KEY);
            }
        });
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                EditorHost menu = AppContext.getCurrentEditor();
                menu.keyPressed(AppContext.FIRE_KEY);
                menu.keyReleased(AppContext.FIRE_KEY);
            }
        });
        // the menu hands its choice on once what was posted has run
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        dialogs.lastListener.onProgress(0);
        assertEquals(902L, ((MenuItem) awaitRows(view, 1).elementAt(0)).getId());
        String line = (String) web.asked().lastElement(); // after the sign-up's two
        assertTrue(line, line.indexOf("method=Comment.Delete") > 0 && line.indexOf("commentId=901") > 0
                && line.indexOf("feedId=555") > 0 && line.indexOf("cownerid=77") > 0);
    }
}
