package unnamed;

/**
 * Told when the upload socket (Cache) connects and when it drops; Cache tells each registered
 * listener once and then forgets it.
 */
public interface ChunkCallback {
    void onConnected();

    void onDisconnected();
}
