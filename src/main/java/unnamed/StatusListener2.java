package unnamed;

/**
 * Callback receiving a status string with an image, or an error string.
 */
public interface StatusListener2 {
    /**
     * Called with a status string and an image.
     */
    void onResult(String status, Image2 result);

    void onError(String errorMessage);
}
