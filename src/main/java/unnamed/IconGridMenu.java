/*
 * Draws a grid of text cells from the owner's entries and turns a touch into a chosen entry.
 * paintCells builds the cell rectangles into the shared table on the first paint, then draws from
 * the row that matches the scroll offset. Cells are 35 pixels tall and 75 wide, or 73 wide in the
 * last column. selectAt records the touched cell. activateSelection sends the entry string at that
 * index to the owner's handler and releases the owner.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class IconGridMenu extends TitleBar {
    private final Hashtable cells;
    private final int cellCount;
    private final int columns;
    private final MainMenuScreen owner;
    private int selectedIndex;
    private boolean hasSelection;

    IconGridMenu(MainMenuScreen owner, Hashtable cells, int cellCount, int columns) {
        this.owner = owner;
        this.cells = cells;
        this.cellCount = cellCount;
        this.columns = columns;
        this.hasSelection = false;
        this.selectedIndex = -1;
    }

    public final void paintCells(Graphics2 graphics) {
        int startY = getTop() + 2;

        int startX = getX();
        int colIndex = 1;
        HitArea area;
        if (this.cells.isEmpty()) {
            for (int i = 0; i < this.cellCount; i++) {
                // With 3 columns, cells 2, 5 and 8 are 73 wide, but x still advances by 75 for
                // every cell except the last in a row.
                if ((i + 1) % this.columns == 0) {
                    area = new HitArea(startX, startY, new Dimensions(73, 35));
                } else {
                    area = new HitArea(startX, startY, new Dimensions(75, 35));
                }
                this.cells.put(new Integer(i), area);

                if (colIndex == this.columns) {
                    colIndex = 0;
                    startX = getX();
                    startY += 35;
                } else {
                    startX += 75;
                }

                colIndex++;
            }
        }

        int firstIndex = 0;
        int selectedY = getWidget().y;
        // Checks only the first cell of each row against the scroll offset; with no match, drawing
        // starts at index 0.
        if (selectedY != 0) {
            for (int i = 0; i < this.cellCount; i += this.columns) {
                if (i >= 0 && i < this.cellCount) {
                    HitArea candidate = (HitArea) this.cells.get(new Integer(i));
                    if (candidate == null) {
                        continue;
                    }

                    int top = candidate.getY();
                    if (selectedY >= top
                        && selectedY <= top + candidate.getSize().getHeight()) {
                        firstIndex = i;
                        break;
                    }
                }
            }
        }

        int itemCount = this.owner.getItemCount();
        // Drawing runs up to the owner's item count; indexes beyond the built cells have no entry
        // and are skipped below.
        int endIndex = itemCount;

        for (int i = firstIndex; i < endIndex; i++) {
            HitArea cell = (HitArea) this.cells.get(new Integer(i));
            if (cell == null) {
                continue;
            }

            int cellX = cell.getX();
            int cellY = cell.getY();

            graphics.setColor(893926);
            graphics.setFont(Icons.font);

            // The selected cell is filled and every other cell is only outlined. The text color is
            // set after the shape in each case, so the label uses a different color from the cell.
            if (this.selectedIndex == i) {
                graphics.fillRect(cellX, cellY, cell.getSize().getWidth(), cell.getSize().getHeight());
                graphics.setColor(16777215);
            } else {
                graphics.drawRect(cellX, cellY, cell.getSize().getWidth(), cell.getSize().getHeight());
                graphics.setColor(0);
            }

            // Wraps the entry to the cell width minus 5 with a limit of 1, and draws only the
            // first returned line.
            String label = StatusIcon.wrapText(
                this.owner.getEntry(i),
                cell.getSize().getWidth() - 5,
                1,
                graphics.getFont(),
                true
            )[0];

            // Centers on a fixed 75x35 box, not the cell's own size; a label 45 wide starts (75 -
            // 45) >> 1 = 15 pixels in.
            graphics.drawString(
                label,
                cellX + (75 - graphics.getFont().stringWidth(label) >> 1),
                cellY + (35 - graphics.getFont().getHeight() >> 1)
            );
        }
    }

    public final void resetSelection(int x, int y) {
        this.selectedIndex = -1;
        this.hasSelection = false;
        super.resetSelection(x, y);
    }

    /**
     * Uses the same coordinate adjustment as the emoji grid. Each matching cell overwrites the
     * selection and triggers a repaint.
     */
    public final void selectAt(int x, int y) {
        int adjustedY =
            y - getWidget().getTop() - getTop() + getWidget().y - 10;

        Enumeration keys = this.cells.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            HitArea area = (HitArea) this.cells.get(key);

            if (area.contains(x, adjustedY, 1, 1)) {
                this.selectedIndex = ((Integer) key).intValue();
                this.hasSelection = true;
                refresh();
            }
        }
    }

    /**
     * The index is checked against the entries array length before it is read. A null entry leaves
     * the handler uncalled and the owner unreleased.
     */
    public final void activateSelection(int x, int y) {
        if (this.hasSelection) {
            this.hasSelection = false;

            if (
                this.selectedIndex >= 0
                && this.selectedIndex < MainMenuScreen.getEntries(this.owner).length
            ) {
                String selected = MainMenuScreen.getEntries(this.owner)[this.selectedIndex];
                if (selected != null) {
                    if (MainMenuScreen.getHandler(this.owner) != null) {
                        MainMenuScreen.getHandler(this.owner).onSelected(selected);
                    }
                    this.owner.release();
                }
            }
        } else {
            this.selectedIndex = -1;
        }

        refresh();
    }
}
