package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Creating a group: a blank name or one with digits or marks is refused with an alert and goes
 * nowhere; a plain name leaves the group list (type 35) to be returned to and goes on.
 */
public class CreateGroupScreenTest {
    @Test
    public void groupNameCheck() throws Exception {
        HeadlessLcdui.install();
        RecordingDialogs dialogs = new RecordingDialogs();
        AppController.setAlertHandler(dialogs);
        PendingQueue.clear();
        CreateGroupScreen screen = new CreateGroupScreen(null);

        String[] refused = {"  ", "nhom 2", "ban@be", "a1-b"};
        for (int i = 0; i < refused.length; i++) {
            dialogs.kinds.removeAllElements();
            screen.onCreateGroup(refused[i]);
            assertTrue(refused[i], dialogs.saw("alert"));
            assertEquals(refused[i], 0, PendingQueue.size());
        }

        screen.onCreateGroup("Nhom ban be");
        assertEquals(1, PendingQueue.size());
        assertEquals(35, PendingQueue.peek().getType());
    }
}
