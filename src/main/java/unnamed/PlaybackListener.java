/*
 * Receives three notifications: open, close, and a single byte code.
 */
package unnamed;

public interface PlaybackListener {
    void onCode(byte code);
    void onOpen();
    void onClose();
}
