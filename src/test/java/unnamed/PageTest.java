package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * A profile's status page: the whole text, a row a paragraph drawn by ItemPanel, and its links (a
 * web address, a phone number) offered on the left soft key; the chosen web address goes to the
 * web-link question.
 */
public class PageTest {

    @After
    public void tearDown() {
        GroupManager.getInstance().setListener((ItemSelectionListener) null);
        Flags.getInstance().setListener(null);
        PendingQueue.clear();
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void aLinkInTheStatusOpensFromTheProfilesStatusPage() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        RecordData friend = new RecordData();
        friend.setId(770079L);
        UserInfo info = new UserInfo();
        info.setStatus("Goi 0912345678\nhoac xem http://tin.example/a.");
        ConfigStore args = new ConfigStore();
        args.put("FRIEND", friend);
        args.put("USER_DATA", info);
        AppController.getInstance().openFriendScreen(args);
        ((UserProfileScreen) shown()).actionPerformed(new UiEvent(new MenuEntry("Xem c\u1ea3m ngh\u0129", 109)));
        EditorHost page = shown();
        assertTrue(String.valueOf(page), page instanceof Page);
        ListView text = ((Page) page).getInputField();
        assertEquals(2, text.size());
        Component row = text.getRenderer().getItemView(text, text.getModel().get(1), 1, false, false);
        assertTrue(String.valueOf(row), row instanceof ItemPanel);
        assertEquals(((Channel) text.getModel().get(1)).getHeight(), row.getPreferredHeight());
        HeadlessLcdui.keys(page, new int[] {AppContext.SOFT_LEFT});
        EditorHost links = shown();
        assertTrue(String.valueOf(links), links instanceof ChatOptionsScreen);
        HeadlessLcdui.keys(links, new int[] {-2, AppContext.FIRE_KEY}); // the second link, the web address
        assertSame(page, shown());
        assertEquals("confirm", dialogs.kinds.lastElement()); // open this address?
        assertEquals("http://tin.example/a", AppController.getInstance().webUrl);
    }
}
