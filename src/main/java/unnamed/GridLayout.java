/*
 * Lays out a container's children in a fixed grid of equal cells, filling row by row and mirroring
 * column order for right-to-left containers. layoutChildren divides the inner width by the column
 * count. It divides the inner height by the row count, or by the number of rows actually needed
 * when there are more children than cells. Each child's padding is taken out of its cell.
 * createLayoutInfo derives a preferred size the same way from the largest padded child.
 */
package unnamed;

public final class GridLayout extends Layout {
    private int rows;

    private int columns;

    public GridLayout(int r, int c) {
        rows = r;
        columns = c;

        // The fields are set before the check, but the constructor throws for any non-positive
        // rows or columns.
        if (r > 0 && c > 0) {
            return;
        }
        throw new IllegalArgumentException("rows and columns must be greater then zero");
    }

    private void prepareCells(CropBase container, int availableWidth) {
        // no-op
    }

    public final void layoutChildren(CropBase container) {
        // height holds the inner width: the available width less the gap and side margins 3 and 1.
        // cellWidth is this value divided by columns.
        int height = container.getAvailableWidth() - container.getGap() - container.getStyle().getMargin(false, 3) - container.getStyle().getMargin(false, 1);

        int availableHeight = container.getAvailableHeight() - container.getVerticalGap() - container.getStyle().getMargin(false, 2) - container.getStyle().getMargin(false, 0);

        int childCount = container.size();

        prepareCells(container, height);

        int offsetX = container.getStyle().getMargin(container.isRightToLeft(), 1);
        int offsetY = container.getStyle().getMargin(false, 0);

        boolean reverseRow = container.isRightToLeft();

        // Right-to-left containers shift the start by one gap.
        if (reverseRow) {
            offsetX += container.getGap();
        }

        int currentBucket = columns;
        int bucketCounter = 0;

        int cellWidth = height / columns;
        int cellHeight = 0;

        // With more children than cells, rows grow to fit: 7 children in 3 columns need 7/3 + 1 =
        // 3 rows, so cellHeight is availableHeight / 3. Otherwise it is availableHeight / rows,
        // even when some cells stay empty.
        if (childCount > rows * columns) {
            cellHeight = availableHeight / (childCount / columns + ((childCount % columns == 0) ? 0 : 1));

        } else {
            cellHeight = availableHeight / rows;
        }

        for (int i = 0; i < childCount; i++) {
            Component child = container.get(i);

            Style margins = child.getStyle();
            int posX = margins.getPadding(container.isRightToLeft(), 1);
            int posY = margins.getPadding(false, 0);

            child.setWidth(cellWidth - posX - margins.getPadding(container.isRightToLeft(), 3));

            child.setHeight(cellHeight - posY - margins.getPadding(false, 2));

            // Right-to-left mirrors the column: with 3 columns, child 0 lands in column 2 and
            // child 2 in column 0.
            if (reverseRow) {
                child.setX(offsetX + (currentBucket - 1 - i % currentBucket) * cellWidth + posX);
            } else {
                child.setX(offsetX + i % currentBucket * cellWidth + posX);
            }

            child.setY(offsetY + bucketCounter * cellHeight + posY);

            // Moves to the next row after every columns-th child.
            if ((i + 1) % columns == 0) {
                bucketCounter++;
            }
        }
    }

    /**
     * The preferred size is the largest padded child, scaled by the column count and by the rows
     * needed as in layoutChildren, plus the container margins.
     */
    public final Size createLayoutInfo(CropBase container) {
        Component child;
        int maxWidth = 0;
        int maxHeight = 0;
        int totalCount = container.size();

        for (int i = 0; i < totalCount; i++) {
            child = container.get(i);
            maxWidth = Math.max(maxWidth, child.getSize().getWidth() + child.getStyle().getPadding(false, 1) + child.getStyle().getPadding(false, 3));

            maxHeight = Math.max(maxHeight, child.getPreferredHeight() + child.getStyle().getPadding(false, 0) + child.getStyle().getPadding(false, 2));
        }

        prepareCells(container, container.getWidth());
        if (columns > 1) {
            maxWidth *= columns;
        }

        if (rows > 1) {
            if (totalCount > rows * columns) {
                maxHeight *= totalCount / columns + ((totalCount % columns == 0) ? 0 : 1);

            } else {
                maxHeight *= rows;
            }
        }
        maxWidth += container.getStyle().getMargin(false, 1) + container.getStyle().getMargin(false, 3);

        maxHeight += container.getStyle().getMargin(false, 0) + container.getStyle().getMargin(false, 2);
        return new Size(maxWidth, maxHeight);
    }

    public final String toString() {
        return "GridLayout";
    }

    public final boolean equals(Object obj) {
        // The cast runs only once super.equals has returned true.
        if (super.equals(obj)) {
            return ((GridLayout) obj).rows == rows && ((GridLayout) obj).columns == columns;
        } else {
            return false;
        }
    }
}
