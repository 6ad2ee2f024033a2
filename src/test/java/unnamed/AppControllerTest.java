package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The controller's routing: going back opens the screen that the top bundle's type stands for and
 * takes that bundle off the back stack; a login the server refuses opens the screen of its code
 * (2020 recovery with the old user id, 2001 activation); a row of the tools menu opens the screen
 * its label names and going back returns to that row; the tools screen's back soft key returns to
 * the main menu's tools row.
 */
public class AppControllerTest {

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install();
        HeadlessLcdui.install();
        // The start path creates the image cache (ImageLoader.getInstance) before any login runs.
        ImageCache.createInstance();
        PendingQueue.clear();
    }

    @After
    public void tearDown() {
        RequestQueue.getInstance().clearAll();
    }

    /** Screens are shown on the UI thread; this waits until what was posted so far has run. */
    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        return AppContext.getCurrentEditor();
    }

    @Test
    public void goingBackOpensTheTopBundlesScreenAndPopsIt() throws Exception {
        ConfigStore below = new ConfigStore();
        below.setType(9);
        ConfigStore top = new ConfigStore();
        top.setType(42);
        PendingQueue.push(below);
        PendingQueue.push(top);

        AppController.getInstance().dispatchPending();

        assertTrue(String.valueOf(shown()), shown() instanceof HomeScreen2);
        assertEquals(1, PendingQueue.size());
        assertSame(below, PendingQueue.peek());
    }

    @Test
    public void refusedLoginOpensTheScreenOfItsCode() throws Exception {
        AppController controller = AppController.getInstance();
        AppData.currentUserId = 77L;

        new LoginTask("", "", controller).setErrorCode(2020);
        EditorHost recovery = shown();
        assertTrue(String.valueOf(recovery), recovery instanceof ActivationScreen);
        assertEquals(77L, ActivationScreen.getOldId((ActivationScreen) recovery));

        new LoginTask("", "", controller).setErrorCode(2001);
        EditorHost activation = shown();
        assertTrue(String.valueOf(activation), activation instanceof ActivationScreen && activation != recovery);
        assertEquals(0L, ActivationScreen.getOldId((ActivationScreen) activation));
    }

    @Test
    public void aToolsRowOpensItsScreenAndBackReturnsToTheRow() throws Exception {
        AppController.setAlertHandler(new RecordingDialogs());
        AppController.getInstance().openToolsScreen(new ConfigStore());
        ToolsScreen tools = (ToolsScreen) shown();
        ListView rows = (ListView) tools.focusableComponents().elementAt(0);
        // Row 2 is "people you may know" (the label of FriendListScreen3's title).
        rows.setSelectedIndex(1);
        synchronized (RequestQueue.getInstance()) { // no server here: the screen's request is dropped
            tools.actionPerformed(new UiEvent(rows));
            assertTrue(String.valueOf(shown()), shown() instanceof FriendListScreen3);
            RequestQueue.getInstance().clearAll();
        }
        assertEquals(17, PendingQueue.peek().getType());

        AppController.getInstance().goBack();
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof ToolsScreen && back != tools);
        assertEquals(1, ((ListView) back.focusableComponents().elementAt(0)).getSelectedIndex());
    }

    @Test
    public void backFromTheToolsScreenReturnsToTheMainMenusToolsRow() throws Exception {
        AppController.getInstance().openMainMenu(null); // as the activation screen does
        EditorHost menu = shown();
        HeadlessLcdui.keys(menu, new int[] {-2, -2, AppContext.FIRE_KEY}); // down to the third row, the tools
        EditorHost tools = shown();
        assertTrue(String.valueOf(tools), tools instanceof ToolsScreen);
        HeadlessLcdui.keys(tools, new int[] {AppContext.SOFT_RIGHT});
        EditorHost back = shown();
        assertTrue(String.valueOf(back), back instanceof MainMenu && back != menu);
        assertEquals(2, ((ListView) back.focusableComponents().elementAt(0)).getSelectedIndex());
        assertEquals(0, PendingQueue.size());
    }
}
