/*
 * Draws a horizontally centered grid of emoticon cells and maps touches back to a cell index.
 * paintCells fills the shared cells table with cell rectangles on the first paint, then draws
 * starting from the row that matches the scroll offset. selectAt marks the touched cell.
 * activateSelection sends that emoticon's text to the owner's handler and releases the owner.
 * resetSelection clears selectedIndex and hasSelection.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class EmojiGridMenu extends TitleBar {
    /**
     * Maps Integer cell indexes to HitAreas. It is filled only by paintCells, so a touch before
     * the first paint finds no cell.
     */
    private final Hashtable cells;
    private final int cellCount;
    private final int columns;
    private final MainMenuScreen owner;
    private final int gridWidth;
    private int selectedIndex;
    private boolean hasSelection;

    EmojiGridMenu(
        MainMenuScreen owner,
        int gridWidth,
        Hashtable cells,
        int cellCount,
        int columns
    ) {
        this.owner = owner;
        this.gridWidth = gridWidth;
        this.cells = cells;
        this.cellCount = cellCount;
        this.columns = columns;
        this.hasSelection = false;
        this.selectedIndex = -1;
    }

    public final void paintCells(Graphics2 graphics) {
        int startY = getTop() + 2;

        // Subtraction binds tighter than the shift, so this is (screenWidth - gridWidth) >> 1;
        // with a screen 240 wide and a grid 200 wide, the grid starts 20 pixels in.
        int startX = getX() + (AppConfig2.screenWidth - this.gridWidth >> 1);
        // colIndex counts the cells placed in the current row. It is reset to 0 just before the
        // increment, so with 5 columns cells 0 to 4 fill the first row and cell 5 starts the next
        // row, 40 pixels lower.
        int colIndex = 1;

        if (this.cells.isEmpty()) {
            for (int i = 0; i < this.cellCount; i++) {
                HitArea area = new HitArea(startX, startY, new Dimensions(40, 40));
                this.cells.put(new Integer(i), area);

                if (colIndex == this.columns) {
                    colIndex = 0;
                    startX = getX() + (AppConfig2.screenWidth - this.gridWidth >> 1);
                    startY += 40;
                } else {
                    startX += 40;
                }

                colIndex++;
            }
        }

        int firstIndex = 0;
        Widget widget = getWidget();
        int selectedY = widget.y;

        // Chỉ tính toán firstIndex từ scroll position, không từ pointer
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
        int endIndex = firstIndex + itemCount / 44 + itemCount % 44;

        for (int i = firstIndex; i < endIndex; i++) {
            HitArea cell = (HitArea) this.cells.get(new Integer(i));
            // Indexes at or beyond cellCount have no entry, so an end index past the grid only
            // skips them.
            if (cell == null) {
                continue;
            }

            int cellX = cell.getX();
            int cellY = cell.getY();

            graphics.setColor(893926);

            // Chỉ highlight nếU có selection hợp lệ
            if (this.selectedIndex == i) {
                graphics.fillRect(
                    cellX,
                    cellY,
                    cell.getSize().getWidth(),
                    cell.getSize().getHeight()
                );
            }

            // The emoticon is drawn 10 pixels inside its 40-pixel cell.
            Emoticons.drawEmoticon(graphics, i, cellX + 10, cellY + 10);
        }
    }

    /**
     * Clears both selection fields before the superclass handles the reset.
     */
    public final void resetSelection(int x, int y) {
        this.selectedIndex = -1;
        this.hasSelection = false;
        super.resetSelection(x, y);
    }

    /**
     * Turns the screen y into grid coordinates by removing the widget's top and this item's top,
     * adding the scroll offset and subtracting 10; x is used as is. Each matching cell overwrites
     * the selection and triggers a repaint.
     */
    public final void selectAt(int x, int y) {
        // Tính toán lại tọa độ một cách chính xác
        int adjustedY =
            y - getWidget().getTop() - getTop() + getWidget().y - 10;

        Enumeration keys = this.cells.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            HitArea area = (HitArea) this.cells.get(key);

            if (area.contains(x, adjustedY, 1, 1)) {
                this.selectedIndex = ((Integer) key).intValue();
                this.hasSelection = true;
                refresh(); // Force repaint during interaction only
            }
        }
    }

    /**
     * Acts only after selectAt found a cell; a release with no prior hit just clears the index.
     * When the emoticon text is null, the owner is not released, although hasSelection has already
     * been cleared. x and y are not read.
     */
    public final void activateSelection(int x, int y) {
        if (this.hasSelection) {
            this.hasSelection = false;

            String selected = Emoticons.getEmoticonText(this.selectedIndex);
            if (selected != null) {
                if (MainMenuScreen.getHandler(this.owner) != null) {
                    MainMenuScreen.getHandler(this.owner).onSelected(selected);
                }
                this.owner.release();
            }
        } else {
            this.selectedIndex = -1;
        }

        refresh(); // Force repaint after activation
    }
}
