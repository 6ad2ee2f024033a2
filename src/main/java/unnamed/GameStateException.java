package unnamed;

/**
 * Unchecked, so callers need not declare it.
 */
public final class GameStateException extends IllegalStateException {

    // the cause is not kept
    GameStateException(String message, Throwable cause) {
        super(message);
    }
}
