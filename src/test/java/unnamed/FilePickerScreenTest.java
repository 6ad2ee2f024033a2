package unnamed;

import static org.junit.Assert.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The file picker as the photo editor opens it: it starts at the file-system roots, a folder opens
 * below a ".." entry with its files before its folders, a file that is no picture only gets an
 * alert, and a confirmed picture's path goes into the editor's bundle, which going back reopens.
 */
public class FilePickerScreenTest {
    private static final Runnable FLUSH = new Runnable() { public void run() { } };
    private static File root;
    private RecordingDialogs dialogs;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        root = TempFileSystem.install();
        HeadlessLcdui.install();
        AppController.setAlertHandler(dialogs = new RecordingDialogs());
        PendingQueue.clear();
        // The confirmation's placeholder picture loads from the jar through the current MIDlet.
        MIDletBridge.setCurrentMIDlet(HeadlessLcdui.midlet());
    }

    @After
    public void tearDown() {
        Cache.getInstance().stop();
        PendingQueue.clear();
        MIDletBridge.setThreadMIDletContext(null);
        MIDletBridge.setCurrentMIDlet(null);
    }

    private static Vector names(FilePickerScreen picker) {
        Vector names = new Vector();
        ListModel entries = FilePickerScreen.getBrowser(picker).getModel();
        for (int i = 0; i < entries.size(); i++) {
            names.addElement(((CachedFileInfo) entries.get(i)).getName());
        }
        return names;
    }

    /** Selects the entry called name, presses OK, and for a folder waits for its listing. */
    private static Vector press(final FilePickerScreen picker, String name, boolean folder) throws Exception {
        Vector before = names(picker);
        FileBrowser browser = FilePickerScreen.getBrowser(picker);
        browser.setSelectedIndex(before.indexOf(name));
        HeadlessLcdui.onUiThread(new Runnable() { public void run() {
            picker.actionPerformed(new UiEvent(new MenuEntry("", -104))); } });
        for (int i = 0; folder && i < 100 && (browser.isBusy() || names(picker).equals(before)); i++) {
            Thread.sleep(50); HeadlessLcdui.onUiThread(FLUSH); }
        return names(picker);
    }

    @Test
    public void foldersOpenAndAConfirmedPictureGoesBackToTheEditor() throws Exception {
        new File(root, "C:/Images/Trip").mkdirs();
        new File(root, "C:/Images/notes.txt").createNewFile();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpeg", new File(root, "C:/Images/Trip/beach.jpeg"));
        ConfigStore editor = new ConfigStore();  // as PhotoEditScreen asks for a picture
        editor.setAction(25);
        editor.setScreenType(179);
        PendingQueue.push(editor);
        AppController.getInstance().openFilePicker(editor);
        HeadlessLcdui.onUiThread(FLUSH);
        FilePickerScreen picker = (FilePickerScreen) AppContext.getCurrentEditor();

        assertTrue(press(picker, "C:/", true).contains("Images/"));
        assertEquals("[.., notes.txt, Trip/]", press(picker, "Images/", true).toString());
        press(picker, "notes.txt", false);  // no picture: an alert, and the picker stays
        assertTrue(dialogs.saw("alert") && AppContext.getCurrentEditor() == picker);
        dialogs.lastListener.onComplete(0);
        assertEquals("[.., beach.jpeg]", press(picker, "Trip/", true).toString());

        press(picker, "beach.jpeg", false);
        final SaveDialog confirm = (SaveDialog) AppContext.getCurrentEditor();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() {
            confirm.actionPerformed(new UiEvent(new MenuEntry("", -100))); } });
        HeadlessLcdui.onUiThread(FLUSH);
        assertEquals("file:///C:/Images/Trip/beach.jpeg", editor.get("$IMAGEPATH$"));
        assertEquals(179, editor.getLevel());
        assertTrue(AppContext.getCurrentEditor() instanceof PhotoEditScreen && PendingQueue.size() == 0);
    }
}
