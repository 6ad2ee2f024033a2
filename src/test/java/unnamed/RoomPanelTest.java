package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;

/**
 * A room's member list comes in pages of 51: a full first page offers the next page but no
 * previous one, the next-page command asks for another page (a new request), and a short second
 * page offers only the way back.
 */
public class RoomPanelTest {
    private RoomPanel panel;

    /**
     * The packet queue's worker takes the queue's lock before each packet, so holding it through
     * setUp, test and tearDown keeps the room's requests queued: no failure reply (there is no
     * socket here) comes back on the worker's thread while the test hands in pages.
     */
    @Rule
    public final TestRule queueHeld = new TestRule() {
        public Statement apply(final Statement base, Description description) {
            return new Statement() {
                public void evaluate() throws Throwable {
                    synchronized (TaskQueue.getInstance()) {
                        base.evaluate();
                    }
                }
            };
        }
    };

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        // Image.createImage(name) reads the jar through the current MIDlet's class; a MIDlet made on
        // this thread is that MIDlet here, so the row icons load as on the phone.
        HeadlessLcdui.midlet();
        AppController.setAlertHandler(new RecordingDialogs());
        Settings.setSenary("frame-key");
        ConfigStore args = new ConfigStore();
        args.setType(28);
        args.setLevel(155);
        args.put("roomObject", new MediaEntry(7, "Room", "", 0, 0));
        panel = new RoomPanel(args);
    }

    @After
    public void tearDown() {
        MIDletBridge.setThreadMIDletContext(null);
        TaskQueue.getInstance().clearQueue();
    }

    private static Vector members(int count) {
        Vector rows = new Vector();
        for (int i = 0; i < count; i++) {
            TimestampedMessage member = new TimestampedMessage();
            member.setUserId(1000 + i);
            member.setSender("m" + i);
            rows.addElement(member);
        }
        return rows;
    }

    private boolean offers(int commandId) {
        Vector commands = panel.getMenu().getCommands();
        for (int i = 0; i < commands.size(); i++) {
            if (((MenuEntry) commands.elementAt(i)).getId() == commandId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fullPagesOfferTheNextPageAndLaterPagesTheWayBack() {
        panel.applyResults(members(51));
        assertTrue(offers(-1132));
        assertFalse(offers(-1133));

        int firstRequest = RoomPanel.getRequestId(panel);
        panel.actionPerformed(new UiEvent(new MenuEntry("", -1132)));
        assertTrue(RoomPanel.getRequestId(panel) != firstRequest);

        panel.applyResults(members(10));
        assertTrue(offers(-1133));
        assertFalse(offers(-1132));
    }
}
