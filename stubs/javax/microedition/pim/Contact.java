/*
 * Stand-in for javax.microedition.pim.Contact (JSR-75): a phone-book entry. The field numbers
 * are those of the specification.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
}
