package unnamed;

/**
 * Special type of exception that can be used to indicate invalid session key.
 * 
 */
public final class InvalidSessionKeyException  extends RuntimeException{

    public InvalidSessionKeyException() {
	super("Invalid Session Key");
    }
}
