package unnamed;

/**
 * Posted to the UI queue by AppController.postAdEvent with one component (a list row): when
 * it runs, that component is painted again (ListItemView2 through AppController.redraw, when a
 * row's icon has arrived).
 */
final class AdEvent implements Runnable {
    private final Component item;

    AdEvent(Component item) {
        this.item = item;
    }

    public final void run() {
        if (this.item != null) {
            this.item.repaint();
        }
    }
}
