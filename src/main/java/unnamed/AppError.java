package unnamed;

/**
 * Unchecked error of the program, with or without a message; AppException2 is one.
 */
public class AppError extends RuntimeException {
    public AppError() {
    }

    public AppError(String message) {
        super(message);
    }
}
