package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListListener;

import org.junit.After;
import org.junit.Test;

/**
 * The friend chooser: the hidden-feed list's add command opens it (type 31, mode 1653) with the
 * friends not on the list yet; the friends checked in it go back to the list (type 31 again, in
 * the list's own state), which asks to confirm and then sends them to the server as the list's
 * new entries. In its official-account mode (164), blocking an account from its popup asks first,
 * and only the confirmation sends the stop (503).
 */
public class FriendSelectScreenTest {
    private LocalWebService web;
    private LocalPacketServer server;

    @After
    public void tearDown() throws Exception {
        GroupManager.getInstance().getFriends().clear();
        Flags.getInstance().setListener(null);
        PendingQueue.clear();
        if (web != null) {
            web.stop();
        }
        if (server != null) {
            server.stop();
            TaskQueue.getInstance().clearQueue();
            Flags.getInstance().reset();
        }
        RequestQueue.getInstance().clearAll();
    }

    private static PhoneNumber friend(long id, String name) {
        PhoneNumber friend = new PhoneNumber();
        friend.setId(id);
        friend.setName(name);
        GroupManager.getInstance().getFriends().put(id, friend);
        return friend;
    }

    private static EditorHost shown() throws Exception {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void pickedFriendsAreAddedToTheHiddenFeedList() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        web = new LocalWebService(new String[] {"sapi.messenger.example"});
        web.signUp("0912345678");
        PendingQueue.clear();
        Vector hidden = new Vector();
        hidden.addElement(friend(1L, "An"));
        final PhoneNumber binh = friend(2L, "Binh");
        friend(3L, "Chi");
        ConfigStore args = new ConfigStore();
        args.setState(1111);
        args.put("$OLD_FILTER_LIST$", hidden);
        AppController.getInstance().openFriendPicker(args);
        ((ActionListener2) shown()).actionPerformed(new UiEvent(new MenuEntry("", -111)));

        EditorHost chooser = shown();
        assertTrue(String.valueOf(chooser), chooser instanceof FriendSelectScreen);
        final FriendSelectListView list = FriendSelectScreen.getFriendList((FriendSelectScreen) chooser);
        assertEquals(2, list.getModel().size());
        HeadlessLcdui.onUiThread(new Runnable() { public void run() {
            list.setSelectedIndex(list.getModel().get(0) == binh ? 0 : 1);
            list.keyPressed(AppContext.FIRE_KEY);
            list.keyReleased(AppContext.FIRE_KEY); } });
        assertEquals(1, list.getCheckedItems().size());
        ((ActionListener2) chooser).actionPerformed(new UiEvent(new MenuEntry("", -115)));

        assertTrue(shown() instanceof FriendPickerScreen);
        assertTrue(dialogs.saw("confirm"));
        dialogs.lastListener.onProgress(0);
        for (long end = System.currentTimeMillis() + 10000; web.asked().size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        String line = (String) web.asked().lastElement(); // after the sign-up's two
        assertTrue(line, line.indexOf("/api/feed/hide/add?") > 0 && line.indexOf("userIds=%5B2%5D") > 0);
    }

    @Test
    public void blockingAnAccountAsksFirst() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        Hashtable replies = new Hashtable();
        replies.put(new Short((short) 501), LocalPacketServer.gzip("{\"error_code\":0,\"data\":[{\"uid\":880088,\"dpn\":\"OA\"}]}"));
        server = new LocalPacketServer(replies);
        ConfigStore args = new ConfigStore();
        args.setType(31);
        args.setState(164);
        AppController.getInstance().openFriendPicker(args);
        final FriendSelectScreen chooser = (FriendSelectScreen) shown();
        final FriendSelectListView list = FriendSelectScreen.getFriendList(chooser);
        for (long end = System.currentTimeMillis() + 10000; list.getModel().size() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        HeadlessLcdui.onUiThread(new Runnable() { public void run() {
            list.setSelectedIndex(0);
            list.keyPressed(AppContext.FIRE_KEY);
            list.keyReleased(AppContext.FIRE_KEY); } });
        Field listener = PopupList.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((PopupListListener) listener.get(chooser.actionPopup)).itemSelected(chooser.actionPopup, chooser.reportItem);

        assertEquals("alert", dialogs.kinds.lastElement());
        assertFalse(dialogs.saw("progress"));
        dialogs.lastListener.onProgress(0);
        assertTrue(dialogs.saw("progress"));
        byte[] asked = server.await(503);
        assertNotNull(asked);
        assertEquals(880088, ByteCodec.readInt(new ByteArrayInputStream(asked)));
    }
}
