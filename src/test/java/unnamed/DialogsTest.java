package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;

/** The dialogs' soft keys: the closing (EXIT) one completes, the others confirm; each with the index. */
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

    @Test
    public void textAlertConfirmsWithItsFirstKey() {
        MessageAlert alert = new MessageAlert(new Dialogs(), "t", "m");
        alert.setType(-1);
        alert.setListener(listener);
        alert.commandAction(new Command("yes", Command.OK, 1), null);
        assertEquals("progress -1;", heard.toString());
    }
}
