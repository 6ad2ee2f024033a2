package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** An album's photos (type 24): shown from the kept list, they are loaded again by its reload key. */
public class CommentScreenTest {
    private LocalPacketServer server;

    @After
    public void tearDown() throws Exception {
        SessionCache.getInstance().clearItems();
        PendingQueue.clear();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void theLeftKeyReloadsTheAlbum() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        RecordData owner = new RecordData();
        owner.setId(77L);
        Vector photos = new Vector();
        photos.addElement(new PhotoInfo());
        SessionCache.getInstance().setItems(photos, 5L);
        ConfigStore bundle = new ConfigStore();
        bundle.setType(24);
        bundle.put("FRIEND", owner);
        bundle.put("albumId", "5");
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        final EditorHost screen = shown();
        assertTrue(String.valueOf(screen), screen instanceof CommentScreen);
        assertTrue(dialogs.kinds.toString(), dialogs.kinds.isEmpty()); // the kept list, no request
        synchronized (RequestQueue.getInstance()) { // no server here: the request is dropped
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() {
                    screen.keyPressed(AppContext.SOFT_LEFT);
                    screen.keyReleased(AppContext.SOFT_LEFT);
                }
            });
            RequestQueue.getInstance().clearAll();
        }
        assertEquals("[progress]", dialogs.kinds.toString());
    }

    @Test
    public void theLeftKeyReloadsAfterAnErrorReply() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 153), LocalPacketServer.gzip("{\"error_code\":500}"));
        server = new LocalPacketServer(replies);
        ConfigStore bundle = new ConfigStore();
        bundle.setType(24);
        bundle.put("FRIEND", new RecordData()); // no albumId: the photos come by packet 153
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending();
        final EditorHost screen = shown();
        for (int i = 0; i < 200 && !dialogs.saw("alert"); i++) {
            Thread.sleep(50);
        }
        assertEquals("[progress, hide, alert]", dialogs.kinds.toString()); // the load failed
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                screen.keyPressed(AppContext.SOFT_LEFT);
                screen.keyReleased(AppContext.SOFT_LEFT);
            }
        });
        for (int i = 0; i < 200 && dialogs.kinds.size() < 6; i++) {
            Thread.sleep(50);
        }
        assertEquals("[progress, hide, alert, progress, hide, alert]", dialogs.kinds.toString());
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
