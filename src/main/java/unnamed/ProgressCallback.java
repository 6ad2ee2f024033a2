/*
 * Callback interface that reports progress values through onUpdate and ends with a single
 * onFinished call.
 */
package unnamed;

public interface ProgressCallback {
    void onUpdate(int progress);

    void onFinished();
}
