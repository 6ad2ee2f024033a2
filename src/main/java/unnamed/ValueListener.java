/*
 * Callback that receives a string key and a long timestamp.
 */
package unnamed;

public interface ValueListener {
    void onValue(String key, long timestamp);
}
