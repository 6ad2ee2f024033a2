package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/**
 * The send-SMS screen sends its fields' (edited) text to each comma-separated number over the
 * phone's SMS service and tells the outcome; with no number nothing is sent and a warning says so.
 */
public class SmsScreenTest {
    private final RecordingDialogs dialogs = new RecordingDialogs();
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        System.setOut(out);
    }

    /** Opens the screen as the search screen's invite does, sets the fields and presses send. */
    private void send(String phone, String content) throws Exception {
        HeadlessLcdui.install();
        // What earlier tests left queued fails to the handler that was theirs, not to this one.
        RequestQueue.getInstance().clearAll();
        TaskQueue.getInstance().clearQueue();
        AppController.setAlertHandler(dialogs);
        ConfigStore args = new ConfigStore();
        args.put("phone", "0912345678");
        args.put("content", "Moi ban");
        AppController.getInstance().openMediaView(args);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        EditorHost screen = AppContext.getCurrentEditor();
        assertTrue(String.valueOf(screen), screen instanceof SmsScreen);
        if (phone != null) {
            ((InputField) screen.focusableComponents().elementAt(0)).setText(phone);
            ((InputField) screen.focusableComponents().elementAt(1)).setText(content);
        }
        System.setOut(new PrintStream(sent, true, "UTF-8"));
        // The send command as the screen labels it (back is told by its id or its label).
        ((SmsScreen) screen).actionPerformed(new UiEvent(new MenuEntry("G\u1eedi", -110)));
        System.setOut(out);
    }

    @Test
    public void editedTextGoesToEachNumber() throws Exception {
        send("0901,0902", "Chao");
        assertEquals("SMS to sms://0901: Chao\nSMS to sms://0902: Chao\n", sent.toString("UTF-8").replace("\r", ""));
    }

    @Test
    public void aSentTextIsReported() throws Exception {
        send(null, null);
        assertEquals("SMS to sms://0912345678: Moi ban\n", sent.toString("UTF-8").replace("\r", ""));
        assertEquals("[alert]", dialogs.kinds.toString());
    }

    @Test
    public void noNumberSendsNothingAndWarns() throws Exception {
        send("", "Chao");
        assertEquals("", sent.toString("UTF-8"));
        assertEquals("[alert]", dialogs.kinds.toString());
    }
}
