package unnamed;

/**
 * Special type of exception that can be used to indicate invalid session key.
 * 
 */
public final class InvalidSessionKeyException  extends Exception{

    public InvalidSessionKeyException() {
	super("Invalid Session Key");
    }
}
