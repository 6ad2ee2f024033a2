/*
 * Callback pair: onImage delivers an Image2 result, and onError reports a failure with a string
 * and an int.
 */
package unnamed;

public interface Listener {
    void onImage(final String s, final Image2 bitmap, final int n);

    void onError(final String s, final int n);
}
