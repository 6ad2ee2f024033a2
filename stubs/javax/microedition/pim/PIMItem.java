/*
 * Stand-in for javax.microedition.pim.PIMItem (JSR-75): one record of a PIM list, fields with
 * one or more values. Only the members the sources call are given.
 */
package javax.microedition.pim;

public interface PIMItem {
    int ATTR_NONE = 0;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    void addString(int field, int attributes, String value);

    void addStringArray(int field, int attributes, String[] value);

    void commit() throws PIMException;
}
