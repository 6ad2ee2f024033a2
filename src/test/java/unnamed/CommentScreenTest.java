package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** An album's photos (type 24): shown from the kept list, they are loaded again by its reload key. */
public class CommentScreenTest {

    @After
    public void tearDown() {
        SessionCache.getInstance().clearItems();
        PendingQueue.clear();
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

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }
}
