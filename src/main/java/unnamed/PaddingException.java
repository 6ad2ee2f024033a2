/*
 * AppException subtype adding nothing, created with or without a message.
 */
package unnamed;

public final class PaddingException extends AppException {

	public PaddingException() {
		super();
	}
	public PaddingException(String message) {
		super(message);
	}
}
