package unnamed;

/**
 * Told when a connection starts and when it stops; UploadClient tells each registered listener
 * once and then drops it.
 */
public interface ConnectionListener {
    void onStarted();

    void onStopped();
}
