package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The dialogs' soft keys: the closing (EXIT) one completes, the others confirm; each with the
 * index; the key that closes an alert does nothing more on the form under it; a wait dialog
 * does not hide a failure alert that came first.
 */
public class DialogsTest {
    private final StringBuffer heard = new StringBuffer();
    private final StepListener listener = new StepListener() {
        public void onProgress(int step) {
            heard.append("progress ").append(step).append(';');
        }

        public void onComplete(int step) {
            heard.append("complete ").append(step).append(';');
        }
    };

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
    }

    @Test
    public void gaugeDialogBuildsAndItsCloseKeyCompletesOnce() {
        GaugeScreen gauge = new GaugeScreen(new Dialogs(), "t", "close");
        gauge.setType(5);
        gauge.setListener(listener);
        gauge.commandAction(new Command("close", Command.EXIT, 0), null);
        gauge.commandAction(new Command("close", Command.EXIT, 0), null);
        assertEquals("complete 5;", heard.toString());
    }

    /**
     * The phone shows an alert over the canvas (which hides it), the left soft key's press closes
     * the alert and its release comes to the canvas: it must not open the menu of the form under
     * it, which a whole press on the canvas does.
     */
    @Test
    public void theKeyThatClosedAnAlertDoesNothingOnTheFormUnderIt() throws Exception {
        final EditorHost form = new EditorHost("Under");
        Vector commands = new Vector();
        for (int i = 1; i <= 4; i++) {
            commands.addElement(new MenuEntry("c" + i, i));
        }
        form.getMenu().setCommands(commands);
        form.show();
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        AppContext port = AppContext.getInstance();
        port.onHide();
        port.keyReleased(AppContext.SOFT_LEFT);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        assertFalse(form.getMenuBar().isMenuShown());
        port.keyPressed(AppContext.SOFT_LEFT);
        port.keyReleased(AppContext.SOFT_LEFT);
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } });
        assertTrue(form.getMenuBar().isMenuShown());
    }

    /**
     * With no server, a request can fail before its screen puts up the wait dialog: the failure
     * alert stays on the phone's display, and closing it brings the screen back.
     */
    @Test
    public void aWaitDialogAskedForAfterTheFailureAlertDoesNotHideIt() throws Exception {
        MIDlet midlet = HeadlessLcdui.midlet();
        try {
            GameController canvas = new GameController();
            AppContext.init(midlet, canvas);
            Dialogs dialogs = new Dialogs();
            HeadlessLcdui.settled(midlet); // the canvas
            dialogs.showTypedAlert("t", "no server", AlertType.ERROR, null);
            Alert failure = (Alert) HeadlessLcdui.settled(midlet);
            dialogs.showWarning("t", "wait", 13, null);
            assertSame(failure, HeadlessLcdui.settled(midlet));
            // Its close command (as the phone reports it) brings the screen back.
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(new Command("", Command.EXIT, 0), failure);
            assertSame(canvas, HeadlessLcdui.settled(midlet));
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
    }

    /**
     * A request's end hides its wait dialog and at once shows its answer's alert: the phone's
     * switch back to the canvas, carried out later by its event thread (held busy here until
     * both were asked for), must not take the alert away.
     */
    @Test
    public void anAlertShownAsTheWaitDialogIsHiddenStaysOnTheDisplay() throws Exception {
        MIDlet midlet = HeadlessLcdui.midlet();
        try {
            AppContext.init(midlet, new GameController());
            Dialogs dialogs = new Dialogs();
            dialogs.showWarning("t", "wait", 13, null);
            HeadlessLcdui.settled(midlet);
            final CountDownLatch busy = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    try {
                        busy.await();
                    } catch (InterruptedException e) {
                    }
                }
            });
            dialogs.hideDialog();
            dialogs.showTypedAlert("t", "answer", AlertType.INFO, null);
            busy.countDown();
            Object shown = HeadlessLcdui.settled(midlet);
            assertTrue(String.valueOf(shown), shown instanceof Alert && "answer".equals(((Alert) shown).getString()));
        } finally {
            AlertDialog.closeOpenAlert();
            MIDletBridge.setThreadMIDletContext(null);
        }
    }

    @Test
    public void textAlertConfirmsWithItsFirstKey() {
        MessageAlert alert = new MessageAlert(new Dialogs(), "t", "m");
        alert.setType(-1);
        alert.setListener(listener);
        alert.commandAction(new Command("yes", Command.OK, 1), null);
        assertEquals("progress -1;", heard.toString());
    }
}
