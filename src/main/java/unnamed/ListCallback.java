/*
 * Callbacks for list results by index and type, progress levels, and load completion.
 */
package unnamed;

public interface ListCallback {

    void onResult(int index, int type);

    void onProgress(int level);

    void onLoaded();
}
