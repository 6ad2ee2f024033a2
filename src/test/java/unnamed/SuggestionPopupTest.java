package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The symbol popup: '*' in an empty keypad field opens it on the emoticon tab (empty without the
 * emoticon table); right moves to the symbols, and fire on one puts it into the field and closes
 * the popup. The funny-character tabs list the lines StickerCache keeps of their pack, or offer the
 * download field, which hands the fetch signal on; back hands nothing and closes.
 */
public class SuggestionPopupTest implements KeyHandler {
    private final Vector heard = new Vector();

    public void onInput(String text) {
        SuggestionPopup.dismissAll();
        heard.addElement(String.valueOf(text));
    }

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
        InMemoryRecordStores.install();
        File root = TempFileSystem.install();
        new File(root, AppData.storageDir.substring("file:///".length())).mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        SuggestionPopup.dismissAll();
        BlockScreenTest.forget(3);
    }

    /** Presses and releases the keys on whatever is on the screen, on the UI thread. */
    private static void press(final int[] keys) throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length; i++) {
                    AppContext.getCurrentEditor().keyPressed(keys[i]);
                    AppContext.getCurrentEditor().keyReleased(keys[i]);
                }
            }
        });
    }

    @Test
    public void starOpensThePopupAndAChosenSymbolGoesIntoTheField() throws Exception {
        final VietnameseTextField field = new VietnameseTextField();
        final EditorHost form = new EditorHost("Chat");
        form.add(field);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.show();
                field.setCurrentText("abc");
                field.keyPressed('*');
                field.keyReleased('*');
            }
        });
        assertTrue(SuggestionPopup.isShowing());
        press(new int[] {-4, -2, AppContext.FIRE_KEY});
        assertEquals(",", field.getText());
        assertFalse(SuggestionPopup.isShowing());
        assertTrue(AppContext.getCurrentEditor() == form);
    }

    @Test
    public void funnyCharactersAreTheKeptLinesOrTheDownloadSignal() throws Exception {
        AppData.currentUserId = 31L;
        StickerCache.getInstance().touch();
        StickerCache.getInstance().restore();
        Vector lines = new Vector();
        lines.addElement(new CacheHeader(301, (byte) 3, "(^_^)", "", (byte) 0, (short) 3));
        lines.addElement(new CacheHeader(302, (byte) 3, "(T_T)", "", (byte) 0, (short) 3));
        StickerCache.getInstance().addCategory(new StoredRecord(3, (byte) 3, "Vui"), lines, (byte) 30);
        Vector packs = new Vector();
        packs.addElement(new StoredRecord(3, (byte) 3, "Vui"));
        final SuggestionPopup popup = SuggestionPopup.create(false, 0, packs);
        popup.setKeyHandler(this);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { popup.show(); } });
        press(new int[] {-4});
        // The pack's lines come from the cache's thread, the first one focused; the second is chosen.
        for (int i = 0; i < 200 && !(AppContext.getCurrentEditor().getFocused() instanceof ActionButton
                && "(^_^)".equals(((ActionButton) AppContext.getCurrentEditor().getFocused()).getText())); i++) {
            Thread.sleep(50);
        }
        press(new int[] {-2, AppContext.FIRE_KEY});
        assertEquals("[(T_T)]", heard.toString());

        final SuggestionPopup empty = SuggestionPopup.create(false, 0, new Vector());
        empty.setKeyHandler(this);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { empty.show(); } });
        press(new int[] {-4, AppContext.FIRE_KEY});
        assertEquals("[(T_T), $SIGNAL_NOT_FUNNY_CHAR$]", heard.toString());

        final SuggestionPopup closing = SuggestionPopup.create(false, 0, null);
        closing.setKeyHandler(this);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { closing.show(); } });
        press(new int[] {AppContext.SOFT_RIGHT});
        assertEquals("[(T_T), $SIGNAL_NOT_FUNNY_CHAR$, null]", heard.toString());
        assertFalse(SuggestionPopup.isShowing());
    }
}
