package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The photo viewer's like toggle: liking sends the photo's id as packet 189 and the server's
 * answer marks the photo liked, adds one like and offers "unlike" (114); unliking sends 190 and
 * the answer takes the like back. The user's own comment offers delete (115): confirming sends the
 * delete request and the server's answer takes the comment's row away.
 */
public class ChatViewTest {
    private LocalPacketServer server;
    private ServerSocket http;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        // The info rows' icons load from the jar through the current MIDlet, also on the socket's
        // thread that applies the answer.
        MIDletBridge.setCurrentMIDlet(new MIDlet() {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        });
        AppController.setAlertHandler(new RecordingDialogs());
        PendingQueue.clear();
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 189), new byte[0]);
        replies.put(new Short((short) 190), new byte[0]);
        // A page of two comments, the first the user's own (1234 is the test session's user).
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(page);
        zip.write(("{\"error_code\":0,\"data\":{\"tot\":2,\"list\":[{\"id\":901,\"oid\":1234,\"con\":\"mine\"},"
                + "{\"id\":902,\"oid\":77,\"con\":\"theirs\"}]}}").getBytes("UTF-8"));
        zip.close();
        replies.put(new Short((short) 191), page.toByteArray());
        server = new LocalPacketServer(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LocalHttpProxy.stop(http);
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

    @Test
    public void theLikeToggleFollowsTheServersAnswer() throws Exception {
        ContentItem photo = new ContentItem();
        photo.setSize(555L);
        photo.setKind(1);
        photo.setTime(77L);
        photo.setLevel(2);
        photo.setSubtitle("Hoa sen");
        ConfigStore bundle = new ConfigStore();
        bundle.setType(39);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        ChatView view = (ChatView) AppContext.getCurrentEditor();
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
        Settings.setPrimary("key");
        Vector asked = new Vector();
        http = LocalHttpProxy.serve("{\"error_code\":0}".getBytes("UTF-8"), asked);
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
        dialogs.lastListener.onProgress(0);
        assertEquals(902L, ((MenuItem) awaitRows(view, 1).elementAt(0)).getId());
        String line = (String) asked.elementAt(0);
        assertTrue(line, line.indexOf("method=Comment.Delete") > 0 && line.indexOf("commentId=901") > 0
                && line.indexOf("feedId=555") > 0 && line.indexOf("cownerid=77") > 0);
    }
}
