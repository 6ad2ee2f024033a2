package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The hidden-feed list (type 1111): a list handed over in the arguments shows without a request;
 * choosing a row asks to confirm its removal, and the server's delete reply takes that row out.
 * Friends the chooser hands back are sent to the server once confirmed and the list shows them.
 */
public class FriendPickerScreenTest {
    private static Friend friend(long id, String name) {
        Friend friend = new Friend();
        friend.setId(id);
        friend.setName(name);
        return friend;
    }

    @Test
    public void chosenRowIsRemovedWhenTheDeleteIsConfirmed() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        Vector hidden = new Vector();
        hidden.addElement(friend(1L, "A"));
        hidden.addElement(friend(2L, "B"));
        hidden.addElement(friend(3L, "C"));
        ConfigStore args = new ConfigStore();
        args.setState(1111);
        args.put("$OLD_FILTER_LIST$", hidden);
        FriendPickerScreen screen = new FriendPickerScreen(args);
        screen.onShow();
        ListView list = null;
        Vector all = screen.focusableComponents();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof ListView) {
                list = (ListView) all.elementAt(i);
            }
        }
        assertEquals(3, list.getCount());
        assertEquals(-1, screen.requestId);

        list.setSelectedIndex(1);
        screen.actionPerformed(new UiEvent(list));
        assertTrue(dialogs.saw("confirm"));
        screen.onLoaded(HideFeedRequest.createDelete(2L, screen));
        assertEquals(2, list.getCount());
        assertEquals("C", ((ChatThread) list.getModel().get(1)).getName());
    }

    @Test
    public void friendsHandedBackAreAddedOnTheServerAndListed() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        LocalWebService web = new LocalWebService(new String[] {"sapi.messenger.example"});
        try {
            long other = web.signUp("0987654321").getUserId();
            web.signUp("0912345678");
            Vector picked = new Vector();
            picked.addElement(friend(other, "Khoa"));
            ConfigStore back = new ConfigStore(); // the list's state as the chooser goes back to it
            back.setScreenId(31);
            back.setState(1111);
            back.put("$PROCESS_FRIEND$", picked);
            PendingQueue.clear();
            PendingQueue.push(back);
            AppController.getInstance().goBack();
            HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
            assertEquals("confirm", dialogs.kinds.lastElement());
            dialogs.lastListener.onProgress(0); // yes
            ListView list = null;
            Vector all = AppContext.getCurrentEditor().focusableComponents();
            for (int i = 0; i < all.size(); i++) {
                if (all.elementAt(i) instanceof ListView) {
                    list = (ListView) all.elementAt(i);
                }
            }
            for (int i = 0; i < 200 && list.getCount() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, list.getCount()); // the list fetched again after the add
            assertEquals(other, ((ChatThread) list.getModel().get(0)).getId());
        } finally {
            web.stop();
            RequestQueue.getInstance().clearAll();
        }
    }
}
