/*
 * Callback asked to draw into a graphics context for a given region.
 */
package unnamed;

public interface ViewListener {
        void onView(Graphics2 g, Region ctx);
    }
