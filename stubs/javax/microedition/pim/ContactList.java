/*
 * Stand-in for javax.microedition.pim.ContactList (JSR-75): the phone book as a PIM list.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
    Contact createContact();
}
