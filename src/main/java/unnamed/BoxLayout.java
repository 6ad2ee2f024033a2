package unnamed;

/**
 * Places the children in one column (Y_AXIS, 2) or one row (X_AXIS, 1) at their preferred
 * heights (widths); in a column every child gets the full width, in a row the full height. An
 * expanded container child (CropBase.expand) also gets the room left over at the end.
 */
public final class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public final void layoutChildren(CropBase container) {
        Style s = container.getStyle();
        boolean rtl = container.isRightToLeft();
        int left = s.getMargin(rtl, 1);
        int top = s.getMargin(false, 0);
        int innerWidth = container.getAvailableWidth() - container.getGap() - left - s.getMargin(rtl, 3);
        int innerHeight = container.getAvailableHeight() - container.getVerticalGap() - top - s.getMargin(false, 2);
        int x = left;
        int y = top;
        int count = container.size();
        int extra = 0;
        for (int i = 0; i < count; i++) {
            Component child = container.get(i);
            if (this.axis == Y_AXIS) {
                extra += child.getOuterHeight();
            } else {
                extra += child.getOuterWidth();
            }
        }
        extra = Math.max(0, (this.axis == Y_AXIS ? innerHeight : innerWidth) - extra);
        for (int i = 0; i < count; i++) {
            Component child = container.get(i);
            Style cs = child.getStyle();
            int grow = child instanceof CropBase && ((CropBase) child).isExpanded() ? extra : 0;
            extra -= grow;
            if (this.axis == Y_AXIS) {
                y += cs.getPadding(false, 0);
                child.setX(left + cs.getPadding(rtl, 1));
                child.setY(y);
                child.setWidth(innerWidth - cs.getPadding(rtl, 1) - cs.getPadding(rtl, 3));
                child.setHeight(child.getPreferredHeight() + grow);
                y += child.getHeight() + cs.getPadding(false, 2);
            } else {
                x += cs.getPadding(rtl, 1);
                child.setX(x);
                child.setY(top + cs.getPadding(false, 0));
                child.setWidth(child.getPreferredWidth() + grow);
                child.setHeight(innerHeight - cs.getPadding(false, 0) - cs.getPadding(false, 2));
                x += child.getWidth() + cs.getPadding(rtl, 3);
            }
        }
    }

    /**
     * Sum of the children's outer heights (widths) and the widest (tallest) child, plus the
     * container's margins.
     */
    public final Size createLayoutInfo(CropBase container) {
        int width = 0;
        int height = 0;
        int count = container.size();
        for (int i = 0; i < count; i++) {
            Component child = container.get(i);
            if (this.axis == Y_AXIS) {
                width = Math.max(width, child.getOuterWidth());
                height += child.getOuterHeight();
            } else {
                width += child.getOuterWidth();
                height = Math.max(height, child.getOuterHeight());
            }
        }
        Style s = container.getStyle();
        return new Size(width + s.getMargin(1) + s.getMargin(3), height + s.getMargin(0) + s.getMargin(2));
    }

    public final boolean equals(Object o) {
        return super.equals(o) && ((BoxLayout) o).axis == this.axis;
    }

    public final int hashCode() {
        return super.hashCode() + this.axis;
    }
}
