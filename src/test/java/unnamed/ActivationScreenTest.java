package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Phone registration: the activate button hands its command to the screen; a blank number or
 * unticked terms only shows an alert and sends nothing; the clear soft key deletes a digit; a
 * number is sent to the web service stand-in, and when it knows no password for the number,
 * confirming the SMS offer asks for the code by SMS (the stand-in prints it) and its answer opens
 * the code screen (waiting for the SMS), with the number kept.
 */
public class ActivationScreenTest {
    private final RecordingDialogs dialogs = new RecordingDialogs();

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        TempFileSystem.install(); // before the controller's first use fixes its folders
        HeadlessLcdui.install();
        RequestQueue.getInstance().clearAll(); // the test answers the queue's first request itself
        AppController.setAlertHandler(dialogs);
        Settings.setPrimary("key"); // the api key (never set in the tree)
        AppData.phoneNumber = "";
        ConfigStore bundle = new ConfigStore();
        bundle.setType(1);
        PendingQueue.push(bundle);
        AppController.getInstance().dispatchPending(); // the router's way in
    }

    @After
    public void tearDown() throws Exception {
        RequestQueue.getInstance().clearAll();
        if (shown() instanceof ActivationScreen2) ((ActivationScreen2) shown()).countdownTimer.cancel();
        PendingQueue.clear();
        AppData.phoneNumber = "";
    }

    private static EditorHost shown() throws InterruptedException {
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        return AppContext.getCurrentEditor();
    }

    /** Types number, ticks or unticks the terms and presses the "activate" button (its command
     *  labelled apart from string 97, the exit command that the screen matches by label: with no
     *  string table all are ""). */
    private void activate(String number, boolean terms) throws Exception {
        final EditorHost screen = shown();
        Vector parts = screen.focusableComponents();
        ActionButton button = null;
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            if (part instanceof VietnameseTextField) ((VietnameseTextField) part).setText(number);
            if (part instanceof CheckBox) ((CheckBox) part).setChecked(terms); // the terms box
            if (part instanceof ActionButton && ((ActionButton) part).getCommand() != null
                    && ((ActionButton) part).getCommand().getId() == -106) button = (ActionButton) part;
        }
        button.getCommand().setLabel("activate");
        final ActionButton activate = button;
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                screen.setFocused(activate);
                screen.keyPressed(AppContext.FIRE_KEY);
                screen.keyReleased(AppContext.FIRE_KEY);
            }
        });
    }

    /** Waits (up to 10 s) until the recorded dialogs hold kind. */
    private void await(String kind) throws InterruptedException {
        for (int i = 0; i < 200 && !dialogs.kinds.contains(kind); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aBlankNumberOrUntickedTermsIsRefusedAndNothingIsSent() throws Exception {
        int before = AppData.nextId();
        activate("   ", true);
        activate("0912345678", false);
        assertEquals("[alert, alert]", dialogs.kinds.toString());
        assertEquals(before + 1, AppData.nextId()); // no request drew an id
        assertEquals("", AppData.phoneNumber);
    }

    /** The number field, given the focus. */
    private static VietnameseTextField focusNumber() throws InterruptedException {
        final EditorHost screen = shown();
        Vector parts = screen.focusableComponents();
        VietnameseTextField found = null;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.elementAt(i) instanceof VietnameseTextField) found = (VietnameseTextField) parts.elementAt(i);
        }
        final VietnameseTextField number = found;
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { screen.setFocused(number); } });
        return number;
    }

    @Test
    public void theClearSoftKeyDeletesTheLastDigitTyped() throws Exception {
        VietnameseTextField number = focusNumber();
        HeadlessLcdui.keys(shown(), new int[] {'0', '9', '1', AppContext.SOFT_RIGHT});
        assertEquals("09", number.getText());
    }

    /**
     * On a full keyboard (the window's fields): once the clear key has emptied the field, the
     * next digits typed put its clear command back on the right soft key.
     */
    @Test
    public void onAKeyboardTheClearSoftKeyComesBackWhenTypingAfterEmptying() throws Exception {
        VietnameseTextField number = focusNumber();
        number.setQwertyMode(true);
        int clear = AppContext.SOFT_RIGHT;
        HeadlessLcdui.phoneKeys(new int[] {'0', '9', clear, clear, '0', '9', clear});
        assertEquals("0", number.getText());
    }

    /**
     * Typing at a normal pace: the phone hands each release over after the next key's press, so
     * presses and releases overlap; each digit is typed on its release and none is lost.
     */
    @Test
    public void digitsTypedWithOverlappingKeysAreAllKept() throws Exception {
        VietnameseTextField number = focusNumber();
        AppContext phone = AppContext.getInstance();
        String digits = "0912";
        phone.keyPressed(digits.charAt(0));
        for (int i = 1; i < digits.length(); i++) {
            phone.keyPressed(digits.charAt(i));
            phone.keyReleased(digits.charAt(i - 1));
        }
        phone.keyReleased(digits.charAt(digits.length() - 1));
        shown();
        assertEquals("0912", number.getText());
    }

    @Test
    public void aNumberIsSentAndTheCodeSmsAnswerOpensTheCodeScreen() throws Exception {
        LocalWebService web = new LocalWebService(new String[] {"sapi.messenger.example"});
        try {
            activate(" 0912345678 ", true);
            assertEquals("progress", dialogs.kinds.firstElement());
            await("confirm"); // "send the code by SMS?": the web service knows no password for it
            String sent = (String) web.asked().elementAt(0);
            assertTrue(sent, sent.indexOf("/api/register.activeCode?") > 0 && sent.indexOf("phone_num=0912345678") > 0);
            dialogs.lastListener.onProgress(11); // yes (the dialog reports its type, 11)
            for (int i = 0; i < 200 && !(shown() instanceof ActivationScreen2); i++) {
                Thread.sleep(50);
            }
            assertEquals(2, web.asked().size()); // the SMS request
            assertTrue(web.printed().lastElement().toString(),
                    web.printed().lastElement().toString().matches("SMS to 0912345678: activation code [0-9]{6}"));
        } finally {
            web.stop();
        }
        assertTrue(String.valueOf(shown()), shown() instanceof ActivationScreen2);
        assertTrue(ActivationScreen2.getWaitingLabel((ActivationScreen2) shown()) != null);
        assertEquals("0912345678", AppData.phoneNumber);
        assertEquals(1, PendingQueue.peek().getType()); // back returns to registration
    }
}
