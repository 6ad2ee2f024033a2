/*
 * Draws the popup's grid of 40-pixel thumbnail cells and turns a tap or fire-key press on one into
 * input for the popup's browser. Cell rectangles are computed on the first paint and kept in the
 * owner's regions map, keyed by index, which pointer hit-testing then reads. The owner's
 * selectedIndex is the shared selection and is forced to -1 whenever logging is on. A press
 * selects the cell under the pointer, and the matching release sends that cell's path to the
 * browser and refreshes the picker.
 */
package unnamed;

import java.util.Enumeration;

final class ThumbnailGrid2 extends Item {
    /**
     * Set when a press lands on a cell and consumed by the next release, so only a release that
     * follows a hit picks a path.
     */
    private boolean initialized;
    private final int itemWidth;
    /**
     * A double; the loops compare against it and paint truncates it to int.
     */
    private final double itemCount;
    private final SuggestionPopup owner;

    ThumbnailGrid2(SuggestionPopup popup, int width, double count) {
        owner = popup;
        itemWidth = width;
        itemCount = count;
        initialized = false;
    }

    /**
     * On attach the selection becomes -1 with logging on, or the first cell if the grid already
     * has focus.
     */
    protected final void onAttach() {
        if (AppData.loggingEnabled) {
            owner.selectedIndex = -1;
        } else {
            if (isFocused()) {
                owner.selectedIndex = 0;
            }
        }
    }

    protected final void onFocusGained() {
        onFocusChanged(true);
    }

    protected final void onFocusLost() {
        onFocusChanged(false);
    }

    public final void onFocusChanged(boolean gained) {
        if (AppData.loggingEnabled) {
            owner.selectedIndex = -1;
        } else {
            if (gained) {
                owner.selectedIndex = 0;
            }
            repaint();
        }
    }

    public final void paint(Graphics2 g) {
        Region cell = null;

        final int gap = 2;
        // Rows are centred: with displayWidth 240 and itemWidth 200, each row starts 20 pixels
        // right of the item's x.
        int posX = getX() + ((AppData.displayWidth - itemWidth) >> 1);
        int posY = getY() + gap;

        int col = 1;

        if (owner.regions.isEmpty()) {
            for (int i = 0; i < itemCount; i++) {
                cell = new Region(posX, posY, new Size(40, 40));
                owner.regions.put(new Integer(i), cell);

                // col starts at 1 and is reset to 0 before the increment, so a new row begins
                // after every columnCount cells. With columnCount 5, cells 0 to 4 share the first
                // row.
                if (col == owner.columnCount) {
                    col = 0;
                    posX = getX() + ((AppData.displayWidth - itemWidth) >> 1);
                    posY += 40;
                } else {
                    posX += 40;
                }

                col++;
            }
        }

        // With a scroll offset, painting starts at the first row-start cell whose vertical span
        // contains the offset; with no scroll it starts at cell 0.
        int startIdx = 0;
        int viewTop = getParentView().getScrollOffset();

        if (viewTop != 0) {
            for (int i = 0; i < itemCount; i += owner.columnCount) {
                if (i >= 0 && i < itemCount) {
                    cell = (Region) owner.regions.get(new Integer(i));

                    if (cell != null) {
                        int cellTop = cell.getY();
                        if (viewTop >= cellTop && viewTop <= cellTop + cell.getSize().getHeight()) {
                            startIdx = i;
                            break;
                        }
                    }
                }
            }
        }

        // Paints at most itemCount cells from startIdx; indexes with no region are skipped.
        int cols = (int) itemCount;
        int limit = startIdx + cols;

        for (int i = startIdx; i < limit; i++) {
            cell = (Region) owner.regions.get(new Integer(i));
            if (cell != null) {
                int x = cell.getX();
                int y = cell.getY();

                int border = 3770561;

                g.setColor(border);

                // Only the selected cell gets a border, and every cell's thumbnail is drawn 10
                // pixels in.
                if (owner.selectedIndex == i) {
                    g.drawRect(x, y, cell.getSize().getWidth(), cell.getSize().getHeight());
                }

                ThumbnailPainter.paint(g, i, x + 10, y + 10);
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        owner.selectedIndex = -1;
        initialized = false;
        selectItemAt(x, y);
    }

    public final void selectItemAt(int x, int y) {
        Region region = null;

        // Converts the screen y into the grid's content coordinates by removing the parent's and
        // the grid's own y and adding the scroll offset, then subtracts 10 more.
        y -= getParentView().getY();
        y = y - getY() + getParentView().getScrollOffset();

        y -= 10;

        for (Enumeration keys = owner.regions.keys(); keys.hasMoreElements(); ) {
            Object idx = keys.nextElement();
            region = (Region) owner.regions.get(idx);

            // If regions overlap, the last matching key in enumeration order wins.
            if (region.contains(x, y, 1, 1)) {
                owner.selectedIndex = ((Integer) idx).intValue();
                initialized = true;
                repaint();
            }
        }
    }

    /**
     * A release after a hit sends the cell's path to the browser and refreshes the picker; a
     * release without one only clears the selection.
     */
    public final void pointerReleased(int x, int y) {
        if (initialized) {
            initialized = false;
            String path = ThumbnailPainter.pathAt(owner.selectedIndex);
            if (path != null) {
                if (SuggestionPopup.getBrowser(owner) != null) {
                    SuggestionPopup.getBrowser(owner).onInput(path);
                }
                owner.refreshPicker();
            }
        } else {
            owner.selectedIndex = -1;
        }
        repaint();
    }

    /**
     * The grid takes the fire key; the popup and its form take the others.
     */
    public final boolean handlesKey(int key) {
        return AppContext.getGameAction(key) == AppContext.FIRE;
    }

    /**
     * The popup's page the grid is on.
     */
    private CropBase getParentView() {
        return getParent();
    }

    /**
     * Acts on the current selection, whether it was set by focus or by a tap.
     */
    public final void keyReleased(int key) {
        String path = ThumbnailPainter.pathAt(owner.selectedIndex);
        if (path != null) {
            if (SuggestionPopup.getBrowser(owner) != null) {
                SuggestionPopup.getBrowser(owner).onInput(path);
            }
            owner.refreshPicker();
        }
        super.keyReleased(key);
    }
}
