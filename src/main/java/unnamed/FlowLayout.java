/*
 * Places a container's children in rows from the start edge, wraps a child that would pass the
 * usable width, and mirrors x positions for right-to-left containers. layoutChildren positions
 * each child and calls shiftRow once for every finished row and once for the last row. shiftRow
 * applies the mode's horizontal offset and settles each child's y. createLayoutInfo estimates the
 * preferred size from summed widths and the child heights. Mode 3 pushes rows to the end edge,
 * mode 4 centers them, and other modes leave them at the start.
 */
package unnamed;

public final class FlowLayout extends Layout {
    /**
     * Row alignment used by shiftRow: 3 means end, 4 means center, and any other value means
     * start. equals compares it.
     */
    private int mode;
    private int spacing;

    public final void layoutChildren(CropBase widget) {
        // Margin side 1 is the starting edge and side 3 the ending edge. The scrollbar's gap is
        // taken out of the usable width.
        int startX = widget.getStyle().getMargin(widget.isRightToLeft(), 1);
        int availableWidth = widget.getWidth() - widget.getGap()
            - widget.getStyle().getMargin(widget.isRightToLeft(), 3) - startX;

        boolean reversed = widget.isRightToLeft();
        // In a reversed layout the start moves past the scrollbar's gap and each x is mirrored when
        // it is set.
        if (reversed) {
            startX += widget.getGap();
        }

        int x = startX;
        int y = widget.getStyle().getMargin(false, 0);
        int rowHeight = 0;
        int rowStartIndex = 0;

        int childCount = widget.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Component child = widget.getChild(i);
            Style insets = child.getStyle();

            // Caps the child so its width plus its start and end padding fit; with 200 pixels
            // available and padding of 4 on each side, the width is at most 192.
            int usableWidth =
                availableWidth - (insets.getPadding(false, 1) + insets.getPadding(false, 3));

            child.setWidth(Math.min(usableWidth, child.getSize().getWidth()));
            child.setHeight(child.getPreferredHeight());

            // Wraps only when the child is not first in its row, so an oversized first child stays
            // on the current row. x includes the start margin, so a row ends at startX plus the
            // available width.
            if (x != widget.getStyle().getMargin(reversed, 1)
                && x + child.getSize().getWidth() > startX + availableWidth) {
                // The row's leftover space is startX + availableWidth - x; with startX 5, 200
                // pixels available and the row ending at x 165, 40 pixels remain for alignment.
                shiftRow(
                    widget,
                    0,
                    y,
                    startX + availableWidth - x,
                    rowHeight,
                    rowStartIndex,
                    i
                );

                // The wrapped child becomes the first in a new row, placed at the start edge plus
                // its own start padding.
                x = startX + child.getStyle().getPadding(false, 1);
                y += rowHeight;

                if (reversed) {
                    // Mirrors the position within the row: with startX 5, 200 pixels available, x
                    // 9 and a width of 50, x becomes 200 + 5 - 4 - 50 = 151. The max keeps x from
                    // going below the child's start padding.
                    child.setX(Math.max(
                        availableWidth + startX - (x - startX) - child.getSize().getWidth(),
                        insets.getPadding(false, 1)
                    ));
                } else {
                    child.setX(x);
                }

                child.setY(y + child.getStyle().getPadding(false, 0));

                // The row height restarts from this child, since it is the only one in the new row
                // so far.
                rowHeight = child.getPreferredHeight()
                    + child.getStyle().getPadding(false, 0)
                    + child.getStyle().getPadding(false, 2);

                x += child.getSize().getWidth() + child.getStyle().getPadding(false, 3);
                // The next shiftRow call covers this row from the wrapped child onward.
                rowStartIndex = i;
            } else {
                x += child.getStyle().getPadding(false, 1);

                if (reversed) {
                    child.setX(Math.max(
                        availableWidth + startX - (x - startX) - child.getSize().getWidth(),
                        insets.getPadding(false, 1)
                    ));
                } else {
                    child.setX(x);
                }

                child.setY(y + child.getStyle().getPadding(false, 0));

                x += child.getSize().getWidth() + child.getStyle().getPadding(false, 3);

                // The row is as tall as its tallest child, counting top and bottom padding.
                rowHeight = Math.max(
                    rowHeight,
                    child.getPreferredHeight()
                        + child.getStyle().getPadding(false, 0)
                        + child.getStyle().getPadding(false, 2)
                );
            }
        }

        // Places the last row, from rowStartIndex up to childCount; with no children the range is
        // empty.
        shiftRow(
            widget,
            0,
            y,
            startX + availableWidth - x,
            rowHeight,
            rowStartIndex,
            childCount
        );
    }

    /**
     * The startX parameter is always passed 0 and serves as an offset added to each child's x in
     * [startIndex, endIndex). The method also resets each child's y to rowY plus its top padding.
     * With 40 pixels left, mode 3 adds 40, and mode 4 adds 20, or subtracts 20 in a right-to-left
     * layout.
     */
    private void shiftRow(
        CropBase widget,
        int startX,
        int rowY,
        int remainingSpace,
        int rowHeight,
        int startIndex,
        int endIndex
    ) {
        switch (this.mode) {
        case 3:
            startX += remainingSpace;
            break;
        case 4:
            if (widget.isRightToLeft()) {
                startX -= remainingSpace / 2;
            } else {
                startX += remainingSpace / 2;
            }
        }

        Style insets = widget.getStyle();
        int horizontalInsets = insets.getMargin(1) + insets.getMargin(3);

        for (int i = startIndex; i < endIndex; i++) {
            Component child = widget.getChild(i);
            Style childInsets = child.getStyle();

            int childHorizontalInsets =
                childInsets.getPadding(false, 1) + childInsets.getPadding(false, 3);

            // A child as wide as the container minus its margins is not shifted, so a full-width
            // child keeps its position.
            if (child.getSize().getWidth() + childHorizontalInsets < widget.getWidth() - horizontalInsets) {
                child.setX(child.getX() + startX);
            }

            child.setY(rowY + child.getStyle().getPadding(false, 0));
        }
    }

    /**
     * Sums child widths per row and tracks the tallest child. A width of zero makes the widget
     * invalidate first.
     */
    public final Size createLayoutInfo(CropBase widget) {
        // The container's width, not its height, is the wrap threshold below.
        int availableHeight = widget.getWidth();

        if (availableHeight == 0) {
            widget.invalidate();
        }

        int maxWidth = 0;
        int totalHeight = 0;
        int currentRowWidth = 0;

        int childCount = widget.getChildCount();
        Style insets = widget.getStyle();
        int horizontalInsets = insets.getMargin(1) + insets.getMargin(3);

        for (int i = 0; i < childCount; i++) {
            Component child = widget.getChild(i);

            // totalHeight starts as the tallest child's height across all children, counting
            // vertical padding.
            totalHeight = Math.max(
                totalHeight,
                child.getPreferredHeight()
                    + child.getStyle().getPadding(false, 0)
                    + child.getStyle().getPadding(false, 2)
            );

            int childWidth = child.getSize().getWidth()
                + child.getStyle().getPadding(false, 3)
                + child.getStyle().getPadding(false, 1);

            currentRowWidth += childWidth;

            // Wraps only when the width exceeds the horizontal margins, the running sum has
            // reached the width, and the child is not the first. With a width of 100 and children
            // 60 and 50 wide, the second child brings the sum to 110, adds its height to
            // totalHeight and starts the next sum at 50.
            if (availableHeight > horizontalInsets && currentRowWidth >= availableHeight && i > 0) {
                totalHeight += child.getPreferredHeight()
                    + child.getStyle().getPadding(false, 0)
                    + child.getStyle().getPadding(false, 2);

                maxWidth = Math.max(currentRowWidth, maxWidth);
                currentRowWidth = childWidth;
            }
        }

        maxWidth = Math.max(currentRowWidth, maxWidth);
        // Adds the container's own margins on both axes to the summed content.
        return new Size(
            maxWidth + widget.getStyle().getMargin(false, 1) + widget.getStyle().getMargin(false, 3),
            totalHeight + widget.getStyle().getMargin(false, 0) + widget.getStyle().getMargin(false, 2)
        );
    }

    public FlowLayout() {
        this.mode = 1;
        this.spacing = 0;
    }

    /**
     * The given mode replaces the default of 1.
     */
    public FlowLayout(int mode) {
        this.mode = 1;
        this.spacing = 0;
        this.mode = mode;
    }

    public final String toString() {
        return "FlowLayout";
    }

    /**
     * Requires the superclass's equality plus the same mode; spacing is not compared.
     */
    public final boolean equals(Object obj) {
        if (super.equals(obj) && ((FlowLayout) obj).mode == this.mode) {
            return true;
        }

        return false;
    }
}
