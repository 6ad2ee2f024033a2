/*
 * Abstract holder for a primary and a secondary component. setItems stores both and lays out the
 * children of whichever is a CropBase; clearItems drops both references. Subclasses supply isDone
 * and onResult drawing, and onActivate does nothing by default.
 */
package unnamed;

public abstract class SlotPanel implements Callback2 {

    private Component primary;
    private Component secondary;

    public final void setItems(Component item1, Component item2) {
        this.primary = item1;
        this.secondary = item2;

        if (item1 != null && item1 instanceof CropBase) {
            ((CropBase) item1).layoutChildren();
        }
        if (item2 != null && item2 instanceof CropBase) {
            ((CropBase) item2).layoutChildren();
        }
    }

    public void onActivate() {
    }

    public final Component getSecondary() {
        return secondary;
    }

    public final Component getPrimary() {
        return primary;
    }

    public void clearItems() {
        this.primary = null;
        this.secondary = null;
    }

    public abstract boolean isDone();

    public abstract void onResult(Graphics2 g);
}
