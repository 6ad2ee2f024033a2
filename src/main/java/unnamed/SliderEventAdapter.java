/*
 * Bridges slider callbacks to a card container: scroll positions go straight to scrollTo, and the
 * end of a scroll triggers one relayout.
 */
package unnamed;

final class SliderEventAdapter implements ItemObserver, SelectionObserver {
    private final CardContainer target;

    /**
     * The byte parameter is ignored; the package constructor below delegates here with 0.
     */
    private SliderEventAdapter(CardContainer target, byte dummy) {
        this.target = target;
    }

    public final void onScroll(int x, int y) {
        this.target.scrollTo(x, y);
    }

    public final void onScrollEnd(int x, int y) {
        this.target.relayout();
    }

    SliderEventAdapter(CardContainer target) {
        this(target, (byte) 0);
    }
}
