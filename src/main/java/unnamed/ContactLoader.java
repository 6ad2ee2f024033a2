package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

/**
 * Reads the phone's phone book (JSR-75 PIM) for the phone-book upload: AppController.loadLocalData
 * takes the numbers with their names, hands them to FriendRegistry and marks the load done. The
 * book is read once per run: while one read runs, or after one was handed over, the callers skip
 * it. Numbers are kept as PhoneNumber.parse normalises them (84... except after a "+"); an entry
 * with several numbers gives one row per number, all under the entry's name.
 */
public final class ContactLoader {
    private static boolean done = false;
    private static boolean loading = false;

    private ContactLoader() {
    }

    /** The phone book was read and handed over (markDone) in this run. */
    public static boolean isDone() {
        return done;
    }

    /** A read is running. */
    public static boolean isLoading() {
        return loading;
    }

    public static void markDone() {
        done = true;
    }

    /**
     * Number -> name of every phone-book entry. A number that does not parse is left out; an
     * entry without a name is listed under its number. PIM failures and a refused permission
     * (SecurityException) reach the caller.
     */
    public static LongHashMap loadContacts() throws Exception {
        loading = true;
        PIMList list = null;
        try {
            list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            LongHashMap contacts = new LongHashMap();
            Enumeration items = list.items();
            while (items.hasMoreElements()) {
                Contact contact = (Contact) items.nextElement();
                String name = nameOf(contact);
                for (int i = 0; i < contact.countValues(Contact.TEL); i++) {
                    String text = contact.getString(Contact.TEL, i);
                    PhoneNumber number = new PhoneNumber();
                    if (number.parse(text)) {
                        contacts.put(number.getNumber(), name.length() > 0 ? name : text);
                    }
                }
            }
            return contacts;
        } finally {
            if (list != null) {
                try {
                    list.close();
                } catch (Exception e) {
                }
            }
            loading = false;
        }
    }

    /** The formatted name, else given and family name joined by a space, else "". */
    private static String nameOf(Contact contact) {
        if (contact.countValues(Contact.FORMATTED_NAME) > 0) {
            String name = contact.getString(Contact.FORMATTED_NAME, 0);
            if (name != null && name.trim().length() > 0) {
                return name.trim();
            }
        }
        if (contact.countValues(Contact.NAME) > 0) {
            String[] parts = contact.getStringArray(Contact.NAME, 0);
            StringBuffer name = new StringBuffer();
            int[] order = {Contact.NAME_GIVEN, Contact.NAME_FAMILY};
            for (int i = 0; i < order.length; i++) {
                if (parts != null && order[i] < parts.length && parts[order[i]] != null && parts[order[i]].trim().length() > 0) {
                    if (name.length() > 0) {
                        name.append(' ');
                    }
                    name.append(parts[order[i]].trim());
                }
            }
            return name.toString();
        }
        return "";
    }
}
