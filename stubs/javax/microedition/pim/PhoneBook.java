/*
 * The phone book behind the PIM stand-in: contacts committed during the run, in the order they
 * were committed. A list opened READ_ONLY cannot make contacts; a closed list fails.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class PhoneBook implements ContactList {
    private static final Vector ENTRIES = new Vector();

    private final int mode;
    private boolean closed;

    private PhoneBook(int mode) {
        this.mode = mode;
    }

    static PhoneBook open(int mode) {
        return new PhoneBook(mode);
    }

    public Enumeration items() throws PIMException {
        check();
        synchronized (ENTRIES) {
            return ((Vector) ENTRIES.clone()).elements();
        }
    }

    public void close() throws PIMException {
        check();
        closed = true;
    }

    public Contact createContact() {
        if (mode == PIM.READ_ONLY) {
            throw new SecurityException("list opened read-only");
        }
        return new Entry();
    }

    private void check() throws PIMException {
        if (closed) {
            throw new PIMException("list closed");
        }
    }

    private static final class Entry implements Contact {
        private final Hashtable fields = new Hashtable();
        private boolean committed;

        private Vector values(int field) {
            Vector values = (Vector) fields.get(new Integer(field));
            if (values == null) {
                values = new Vector();
                fields.put(new Integer(field), values);
            }
            return values;
        }

        public int countValues(int field) {
            Vector values = (Vector) fields.get(new Integer(field));
            return values == null ? 0 : values.size();
        }

        public String getString(int field, int index) {
            return (String) values(field).elementAt(index);
        }

        public String[] getStringArray(int field, int index) {
            return (String[]) values(field).elementAt(index);
        }

        public void addString(int field, int attributes, String value) {
            values(field).addElement(value);
        }

        public void addStringArray(int field, int attributes, String[] value) {
            values(field).addElement(value);
        }

        public void commit() {
            if (!committed) {
                committed = true;
                ENTRIES.addElement(this);
            }
        }
    }
}
