/*
 * Checked exception for a database that is not open.
 */
package unnamed;

public final class DbNotOpenException extends Exception {
    public DbNotOpenException() {
        super("DB Not Open");
    }

    public DbNotOpenException(byte flag) {
    }
}
