/*
 * Stand-in for javax.microedition.pim.PIM (JSR-75 PIM API), which MicroEmulator lacks and no
 * registry serves: the door to the phone's personal data. Only the contact list exists, and it
 * is the phone book of this run: it starts empty and holds what is added through
 * ContactList.createContact and PIMItem.commit. Only the members the sources call are given.
 */
package javax.microedition.pim;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final PIM INSTANCE = new PIM() {
        public PIMList openPIMList(int pimListType, int mode) throws PIMException {
            if (pimListType != CONTACT_LIST) {
                throw new PIMException("only the contact list is there");
            }
            return PhoneBook.open(mode);
        }
    };

    public static PIM getInstance() {
        return INSTANCE;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
