/*
 * Declares a callback that receives a chosen path with a Style.
 */
package unnamed;

public interface PathCallback {
    void onPathChosen(String path, Style style);
}
