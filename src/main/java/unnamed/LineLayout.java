package unnamed;

import java.util.Vector;

/**
 * One line of a Channel: text runs (PendingEntry: kind, text, font, colour) laid out left to
 * right.
 */
public final class LineLayout {
    private final Vector runs = new Vector();

    final void add(PendingEntry run) {
        this.runs.addElement(run);
    }

    public final Vector getRuns() {
        return this.runs;
    }

    /**
     * Width in pixels of all runs together.
     */
    public final int getVisibleLength() {
        int width = 0;
        for (int i = 0; i < this.runs.size(); i++) {
            width += ((PendingEntry) this.runs.elementAt(i)).getSize();
        }
        return width;
    }

    /**
     * Height of the tallest run's font.
     */
    public final int getHeight() {
        int height = 0;
        for (int i = 0; i < this.runs.size(); i++) {
            PendingEntry run = (PendingEntry) this.runs.elementAt(i);
            height = Math.max(height, run.getKind() == -3 ? 24 : run.getStore().getHeight());
        }
        return height;
    }

    public final boolean isEmpty() {
        for (int i = 0; i < this.runs.size(); i++) {
            String key = ((PendingEntry) this.runs.elementAt(i)).getKey();
            if (key != null && key.length() > 0) {
                return false;
            }
        }
        return true;
    }
}
