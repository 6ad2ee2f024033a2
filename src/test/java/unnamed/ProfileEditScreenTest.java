package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Saving the own profile: a name with a digit or no name, or a date of birth that is no day of
 * the calendar, shows an alert and sends nothing; a valid form sends the profile (it draws a
 * request id) behind the wait dialog, with the date written dd/mm/yyyy.
 */
public class ProfileEditScreenTest {
    private RecordingDialogs dialogs;
    private ProfileEditScreen screen;
    private VietnameseTextField nameField;
    private DobEditor dobField;

    @Before
    public void setUp() throws Exception {
        InMemoryRecordStores.install();
        HeadlessLcdui.install();
        dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        ConfigStore args = new ConfigStore();
        args.setType(14);
        args.setLevel(130);
        screen = new ProfileEditScreen(args);
        Vector all = screen.focusableComponents();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof VietnameseTextField) {
                nameField = (VietnameseTextField) all.elementAt(i);
            } else if (all.elementAt(i) instanceof DobEditor) {
                dobField = (DobEditor) all.elementAt(i);
            }
        }
    }

    /** Request ids drawn by saving name and dob. */
    private int save(String name, String dob) {
        nameField.setText(name);
        dobField.setText(dob);
        int before = AppData.nextId();
        screen.actionPerformed(new UiEvent(new MenuEntry("", 78)));
        return AppData.nextId() - before - 1;
    }

    @Test
    public void invalidNamesAndDatesAreRefusedAndAValidProfileIsSent() {
        assertEquals(0, save("Lan9", "05/03/1990"));
        assertEquals(0, save("", "05/03/1990"));
        assertEquals(0, save("Lan", "29/02/1990"));
        assertEquals(3, dialogs.kinds.size());
        assertTrue(dialogs.saw("alert"));
        synchronized (RequestQueue.getInstance()) { // no server here: the sent request is dropped
            assertEquals(1, save("Lan", "5-3-1990"));
            RequestQueue.getInstance().clearAll();
        }
        assertTrue(dialogs.saw("progress"));
        assertEquals("05/03/1990", dobField.getText(true));
    }
}
