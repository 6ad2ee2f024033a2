/*
 * Callback for a loading task: completion, state changes, and progress as current out of total.
 */
package unnamed;

public interface ResourceListener {
    void onComplete();
    void onStateChanged(int state);
    void onProgress(int current, int total);
}
