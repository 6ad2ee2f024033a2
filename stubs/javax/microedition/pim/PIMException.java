/*
 * Stand-in for javax.microedition.pim.PIMException (JSR-75): a failed PIM operation.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException() {
    }

    public PIMException(String message) {
        super(message);
    }
}
