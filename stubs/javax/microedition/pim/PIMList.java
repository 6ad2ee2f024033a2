/*
 * Stand-in for javax.microedition.pim.PIMList (JSR-75): an open list of PIM items. Only the
 * members the sources call are given.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
