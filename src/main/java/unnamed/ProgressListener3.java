package unnamed;

/**
 * Progress of a chat buffer or message: onProgress(type, id or count, amount) for each change,
 * onFinish when the work is done.
 */
public interface ProgressListener3 {
    void onProgress(int type, long value, int amount);

    void onFinish();
}
