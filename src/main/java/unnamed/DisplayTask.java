/*
 * Runnable that, when the controller's active screen is a RenderContext and the navigation stack
 * depth is above zero, re-renders the current item to get its height and scrolls by that height
 * minus the context's scroll offset, then always displays the stored items.
 */
package unnamed;

import java.util.Vector;

final class DisplayTask implements Runnable {
    private final Vector items;
    private final Navigable controller;

    DisplayTask(Navigable controller, Vector vector) {
        this.controller = controller;
        this.items = vector;
    }

    public final void run() {
        if (Navigable.getActive(this.controller) != null && Navigable.getActive(this.controller) instanceof RenderContext && Navigable.stackDepth > 0) {
            RenderContext context;
            BaseItem item = (context = (RenderContext) Navigable.getActive(this.controller)).getRenderer().render(context, context.getLayout().getItem(context.getIndex()), context.getIndex(), true);
            int height = item.getHeight();
            Navigable.adjustScroll(height - context.scrollOffset);
        }

        this.controller.display(this.items);

    }
}
