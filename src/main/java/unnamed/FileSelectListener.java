/*
 * Callback that receives a chosen path along with an Insets value.
 */
package unnamed;

public interface FileSelectListener {
    void onPathChosen(String path, Insets insets);
}
