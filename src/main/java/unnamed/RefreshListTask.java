package unnamed;

import java.util.Vector;

final class RefreshListTask implements Runnable {
    private final Vector items;
    private final StickerGridView album;

    RefreshListTask(StickerGridView album, Vector items) {
        this.album = album;
        this.items = items;
    }

    public final void run() {
        StickerGridView grid = this.album;

        // Old items are cleared before the new ones are set; the first cell is then selected and
        // the grid checks whether it is empty.
        grid.clearItems();

        grid.setItems(this.items);
        grid.selectAt(0, 0);
        grid.notifyEmpty();
    }
}
