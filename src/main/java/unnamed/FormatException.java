package unnamed;

/**
 * Thrown when stored data does not have the expected layout (a wrong tag in a data file). The
 * flag is not kept and the message stays null.
 */
public final class FormatException extends Exception {
    public FormatException(byte flag) {
    }
}
