/*
 * Runnable that swaps a grid's contents: it clears it, loads the given items, scrolls back to the
 * origin and refreshes. Clearing comes first so the old cells are gone before the new items
 * arrive.
 */
package unnamed;

import java.util.Vector;

final class ResetAndReloadTask implements Runnable {
    private final Vector items;
    private final ThumbnailGrid owner;

    ResetAndReloadTask(ThumbnailGrid owner, Vector items) {
        this.owner = owner;
        this.items = items;
    }

    public final void run() {
        this.owner.clear();
        this.owner.setItems(this.items);
        this.owner.setScroll(0, 0);
        this.owner.refresh();
    }
}
