/*
 * Applies the screen's pending selection and scroll to its list, then clears both pending values.
 */
package unnamed;

final class ScrollResetTask implements Runnable {
    private final StickerListScreen screen;

    ScrollResetTask(StickerListScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        // A negative pending index selects nothing; the list scrolls to its end instead.
        if (StickerListScreen.getPendingIndex(this.screen) >= 0) {
            StickerListScreen.getList(this.screen).setSelectedIndex(StickerListScreen.getPendingIndex(this.screen));
        }
        else {
            StickerListScreen.getList(this.screen).setScrollToEnd(true);
        }
        // The pending scroll is applied only when it is below the model size. For example, with 5
        // items a pending scroll of 7 falls back to 0.
        if (StickerListScreen.getList(this.screen).getModel().getSize() > StickerListScreen.getPendingScroll(this.screen)) {
            StickerListScreen.getList(this.screen).setScrollPosition(StickerListScreen.getPendingScroll(this.screen));
        }
        else {
            StickerListScreen.getList(this.screen).setScrollPosition(0);
        }
        // Both values are reset to 0, not -1. A later run without new values therefore selects
        // index 0 and scrolls to 0.
        StickerListScreen.setPendingIndex(this.screen, 0);
        StickerListScreen.setPendingScroll(this.screen, 0);
    }
}
