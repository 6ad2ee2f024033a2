package unnamed;

/**
 * The expiry time passed to the constructor is not stored.
 */
public final class ExpiredException extends Exception {
    public ExpiredException(long expiredAt) { }	
}
