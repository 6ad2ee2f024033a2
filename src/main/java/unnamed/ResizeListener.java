/*
 * Declares one callback that takes two int values about a resize.
 */
package unnamed;

public interface ResizeListener {
    void onResize(int originalSize, int skipServerResize);
}
