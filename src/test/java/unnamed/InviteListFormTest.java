package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The invite list (InviteContactsScreen 175): fire on a contact checks it, again unchecks it, and
 * the screen is not told; checks stay while the search narrows the rows.
 */
public class InviteListFormTest {
    private static InviteListForm listOf(int mode) throws Exception {
        HeadlessLcdui.install();
        AppController.setAlertHandler(new RecordingDialogs());
        ConfigStore args = new ConfigStore();
        args.setLevel(mode);
        InviteListForm list = InviteContactsScreen.getContactListView(new InviteContactsScreen(args));
        list.setModel(new SelectionList());
        return list;
    }

    private static void fire(final InviteListForm list, final int row) throws Exception {
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                list.setSelectedIndex(row);
                list.keyReleased(AppContext.FIRE_KEY);
            }
        });
    }

    private static PhoneNumber contact(String name) {
        PhoneNumber contact = new PhoneNumber();
        contact.setName(name);
        return contact;
    }

    @Test
    public void fireTogglesChecksInTheInviteMode() throws Exception {
        InviteListForm list = listOf(175);
        Vector rows = new Vector();
        rows.addElement(contact("An"));
        rows.addElement(contact("Binh"));
        rows.addElement(contact("Chi"));
        list.setItems(rows);
        fire(list, 1);
        fire(list, 2);
        fire(list, 1);
        assertEquals(1, list.getCheckedItems().size());
        assertSame(rows.elementAt(2), list.getCheckedItems().elementAt(0));

        Vector found = new Vector();
        found.addElement(rows.elementAt(0));
        list.setItems(found);
        fire(list, 0);
        Vector checked = list.getCheckedItems();
        assertEquals(2, checked.size());
        assertSame(rows.elementAt(0), checked.elementAt(1));
        list.clearItems();
        assertTrue(list.getCheckedItems().isEmpty());
    }
}
