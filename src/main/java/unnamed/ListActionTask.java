/*
 * Starts a load that depends on the screen's id. Id 160 shows a waiting message and queues a
 * category load with category -1. Id 161 queues a detail load of 20 for the screen's category.
 * Each load first stores a fresh request id on the screen. The callbacks get this task and reach
 * the screen through getScreen.
 */
package unnamed;

final class ListActionTask implements Runnable {
    private final StickerListScreen screen;

    ListActionTask(StickerListScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        if (StickerListScreen.getScreenId(this.screen) == 160) {
            StickerListScreen.getList(this.screen).showMessage(StringTable.getString(149));
            this.screen.requestId = AppSessionStore.nextId();
            StickerCache.getInstance().queueCategoryLoad(this.screen.requestId, -1, new CategoryLoadCallback(this));
            return;
        }
        if (StickerListScreen.getScreenId(this.screen) == 161) {
            // With a category id of -1, no detail load is queued and requestId keeps its old
            // value.
            if (StickerListScreen.getCategoryId(this.screen) != -1) {
                this.screen.requestId = AppSessionStore.nextId();
                StickerCache.getInstance().queueDetailLoad(StickerListScreen.getCategoryId(this.screen), this.screen.requestId, (byte) 20, new DetailLoadCallback(this));
            }
        }
    }

    static StickerListScreen getScreen(ListActionTask listActionTask) {
        return listActionTask.screen;
    }
}
