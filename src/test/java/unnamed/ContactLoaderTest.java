package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.Test;

/**
 * The phone-book read for the upload: one row per parsable number, keyed as PhoneNumber
 * normalises it (84... for a local "0..."), under the entry's name, or the number when the entry
 * has none; the read is marked done only when the caller says so.
 */
public class ContactLoaderTest {

    private static void add(ContactList book, String name, String[] numbers) throws Exception {
        Contact entry = book.createContact();
        if (name != null) {
            entry.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, name);
        }
        for (int i = 0; i < numbers.length; i++) {
            entry.addString(Contact.TEL, Contact.ATTR_NONE, numbers[i]);
        }
        entry.commit();
    }

    @Test
    public void readsEveryNumberUnderItsEntrysName() throws Exception {
        ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        add(book, "An", new String[] {"0912 345 678", "+84987654321"});
        add(book, null, new String[] {"0901000111", "no number"});
        book.close();

        LongHashMap contacts = ContactLoader.loadContacts();

        assertEquals(3, contacts.size());
        assertEquals("An", contacts.get(84912345678L));
        assertEquals("An", contacts.get(84987654321L));
        assertEquals("0901000111", contacts.get(84901000111L));
        assertFalse(ContactLoader.isLoading());
        assertFalse(ContactLoader.isDone());
        ContactLoader.markDone();
        assertTrue(ContactLoader.isDone());
    }
}
