package unnamed;

public abstract class AbstractScreenItem implements Paintable {
    // Previous sibling component in the layout.
    private Component previous;
    // Next sibling component in the layout.
    private Component next;

    // Stores the previous and next siblings and relayouts bordered ones.
    public final void setNeighbors(Component previous, Component next) {
        this.previous = previous;
        this.next = next;
        if (previous != null && previous instanceof CropBase) {
            ((CropBase) previous).layoutChildren();
        }
        if (next != null && next instanceof CropBase) {
            ((CropBase) next).layoutChildren();
        }
    }

    // Hook for subclasses to perform setup once attached.
    public void onAttach() {
    }

    // Returns the next component sibling when neighbors were set.
    public final Component getNext() {
        return next;
    }

    // Returns the previous component sibling when neighbors were set.
    public final Component getPrevious() {
        return previous;
    }

    // Clears cached neighbor references.
    public void clearNeighbors() {
        previous = null;
        next = null;
    }

    // Hook for subclasses; the default returns this item unchanged.
    public AbstractScreenItem setFocusable(boolean focusable) {
        return this;
    }

    public abstract boolean isVisible();

    public abstract void paint(Graphics2 g);
}
