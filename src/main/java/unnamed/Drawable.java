/*
 * Contract for an item that reports whether it is empty and renders itself onto a Graphics2.
 */
package unnamed;

public interface Drawable {
    boolean isEmpty();

    void render(Graphics2 g);
}
