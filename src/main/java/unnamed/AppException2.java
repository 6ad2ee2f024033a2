/*
 * Exception type with an optional message, adding nothing to AppError.
 */
package unnamed;

public class AppException2 extends AppError {
	public AppException2() {
	}

	public AppException2(final String message) {
		super(message);
	}
}
