package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * A stranger's profile: the friend button opens the greeting box; a blank greeting is refused
 * with a warning, a written one goes to the server with the friend request and the screen hears
 * the answer. Following an official account (Flags) counts only once the server agrees. A
 * profile opened by the router without its data asks the server for it (151) when it shows.
 */
public class UserProfileScreenTest implements ItemSelectionListener {
    private final Vector heard = new Vector();
    private final Form account = new Form(880088L, "OA");
    private LocalWebService web;

    @After
    public void tearDown() throws Exception {
        GroupManager.getInstance().setListener((ItemSelectionListener) null);
        Flags.getInstance().setListener(null);
        Flags.getInstance().reset();
        AppData.setPendingChat(null);
        if (web != null) {
            web.stop();
        }
    }

    @Test
    public void theFriendButtonSendsAWrittenGreetingOnly() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        // The web service knows no user 770077: it refuses the friend request (its code 1010).
        web = new LocalWebService(new String[] {"sapi.messenger.example"});
        web.signUp("0912345678");
        RecordData stranger = new RecordData();
        stranger.setId(770077L);
        ConfigStore args = new ConfigStore();
        args.put("FRIEND", stranger);
        args.put("USER_DATA", new UserInfo());
        final UserProfileScreen screen = new UserProfileScreen(args);
        assertTrue(screen.bottomBar.contains((Component) screen.friendButton));
        Runnable click = new Runnable() {
            public void run() {
                screen.friendButton.click(0, 0);
            }
        };
        HeadlessLcdui.onUiThread(click);
        assertNotNull(screen.dialog);
        // A blank text makes the box ask first; confirming hands it to the greeting callback.
        screen.dialog.inputField.setText("   ");
        screen.dialog.actionPerformed(new UiEvent(new MenuEntry("", -100)));
        dialogs.lastListener.onProgress(0);
        assertEquals("[confirm, alert]", dialogs.kinds.toString());
        HeadlessLcdui.onUiThread(click);
        screen.dialog.inputField.setText("xin chao");
        screen.dialog.actionPerformed(new UiEvent(new MenuEntry("", -100)));
        // The wait dialog, then the server's answer takes it and the loading away.
        long end = System.currentTimeMillis() + 10000;
        while (dialogs.kinds.size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("[confirm, alert, progress, hide, hide]", dialogs.kinds.toString());
        assertEquals(3, web.asked().size()); // the sign-up's two, then the friend request
        String line = (String) web.asked().elementAt(2);
        assertTrue(line, line.indexOf("/api/friend/request?") > 0 && line.indexOf("userId=770077") > 0
                && line.indexOf("message=xin") > 0);
    }

    public void onSelect(int command, ChatThread form, String message, boolean success) {
        heard.addElement(command + " " + (form == account) + " " + success + (message.equals("") ? "" : " (message)"));
    }

    public boolean onFilter(int index, String query) {
        return false;
    }

    /** A server reply: its header carries the command and the request's id. */
    private static PacketReader reply(int command, int requestId) {
        return new PacketReader(new Header((byte) 2, requestId, (byte) 0, 0, (byte) 3, (short) command, (byte) 0, 0), 0);
    }

    @Test
    public void followingCountsOnlyOnceTheServerAgrees() {
        Settings.setSenary("frame-key");
        Flags flags = Flags.getInstance();
        flags.setListener(this);
        // Holding the queue's lock keeps the packets queued (no socket here); clearing the queue
        // fails them as a lost connection does.
        synchronized (TaskQueue.getInstance()) {
            flags.addForm(account);
            TaskQueue.getInstance().clearQueue();
            assertFalse(flags.isWatched(880088L));
            int before = Packet.createToggleAlt(true, 0, null).getId();
            flags.addForm(account);
            assertEquals(before + 2, Packet.createToggleAlt(true, 0, null).getId());
            assertFalse(flags.isWatched(880088L));
            flags.onSuccess(reply(504, before + 1));
            assertTrue(flags.isWatched(880088L));
            TaskQueue.getInstance().clearQueue();
        }
        assertEquals("[504 true false (message), 504 true true]", heard.toString());
    }

    @Test
    public void aProfileOpenedWithoutItsDataAsksTheServerWhenShown() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        LocalPacketServer packets = new LocalPacketServer(new Hashtable());
        try {
            RecordData friend = new RecordData();
            friend.setId(770078L);
            ConfigStore args = new ConfigStore();
            args.put("FRIEND", friend);
            AppController.getInstance().openFriendScreen(args);
            HeadlessLcdui.onUiThread(new Runnable() {
                public void run() {
                }
            });
            assertTrue(dialogs.saw("progress"));
            byte[] body = packets.await(151);
            assertNotNull(body);
            assertEquals(770078, ByteCodec.readInt(body));
        } finally {
            packets.stop();
        }
    }
}
