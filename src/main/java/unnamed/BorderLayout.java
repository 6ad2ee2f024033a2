package unnamed;

/**
 * Places up to five children by the constraints "North", "South", "East", "West" and "Center":
 * North and South across the whole width at their preferred heights, East and West between them
 * at their preferred widths, and Center in the space left.
 */
public final class BorderLayout extends Layout {
    private Component north;
    private Component south;
    private Component east;
    private Component west;
    private Component center;

    public BorderLayout() {
    }

    /**
     * A null constraint means "Center". A child placed where another one is replaces it.
     */
    public final void addComponent(Object constraint, Component component, CropBase container) {
        String where = constraint == null ? "Center" : constraint.toString();
        Component old;
        if ("North".equals(where)) {
            old = this.north;
            this.north = component;
        } else if ("South".equals(where)) {
            old = this.south;
            this.south = component;
        } else if ("East".equals(where)) {
            old = this.east;
            this.east = component;
        } else if ("West".equals(where)) {
            old = this.west;
            this.west = component;
        } else if ("Center".equals(where)) {
            old = this.center;
            this.center = component;
        } else {
            throw new IllegalArgumentException("cannot add component to: " + where);
        }
        if (old != null && old != component) {
            container.remove(old);
        }
    }

    public final void removeComponent(Component component) {
        if (component == this.north) {
            this.north = null;
        } else if (component == this.south) {
            this.south = null;
        } else if (component == this.east) {
            this.east = null;
        } else if (component == this.west) {
            this.west = null;
        } else if (component == this.center) {
            this.center = null;
        }
    }

    public final Object getConstraint(Component component) {
        if (component == this.north) {
            return "North";
        }
        if (component == this.south) {
            return "South";
        }
        if (component == this.east) {
            return "East";
        }
        if (component == this.west) {
            return "West";
        }
        if (component == this.center) {
            return "Center";
        }
        return null;
    }

    public final void layoutChildren(CropBase container) {
        Style s = container.getStyle();
        boolean rtl = container.isRightToLeft();
        int top = s.getMargin(false, 0);
        int bottom = container.getAvailableHeight() - container.getVerticalGap() - s.getMargin(false, 2);
        int left = s.getMargin(rtl, 1);
        int right = container.getAvailableWidth() - container.getGap() - s.getMargin(rtl, 3);
        if (this.north != null) {
            Style cs = this.north.getStyle();
            place(this.north, left + cs.getPadding(rtl, 1), top + cs.getPadding(0),
                    right - left - cs.getPadding(rtl, 1) - cs.getPadding(rtl, 3), this.north.getPreferredHeight());
            top += this.north.getOuterHeight();
        }
        if (this.south != null) {
            Style cs = this.south.getStyle();
            int h = this.south.getPreferredHeight();
            place(this.south, left + cs.getPadding(rtl, 1), bottom - cs.getPadding(2) - h,
                    right - left - cs.getPadding(rtl, 1) - cs.getPadding(rtl, 3), h);
            bottom -= this.south.getOuterHeight();
        }
        Component leftSide = rtl ? this.east : this.west;
        Component rightSide = rtl ? this.west : this.east;
        if (leftSide != null) {
            Style cs = leftSide.getStyle();
            place(leftSide, left + cs.getPadding(rtl, 1), top + cs.getPadding(0), leftSide.getPreferredWidth(),
                    bottom - top - cs.getPadding(0) - cs.getPadding(2));
            left += leftSide.getOuterWidth();
        }
        if (rightSide != null) {
            Style cs = rightSide.getStyle();
            int w = rightSide.getPreferredWidth();
            place(rightSide, right - cs.getPadding(rtl, 3) - w, top + cs.getPadding(0), w,
                    bottom - top - cs.getPadding(0) - cs.getPadding(2));
            right -= rightSide.getOuterWidth();
        }
        if (this.center != null) {
            Style cs = this.center.getStyle();
            place(this.center, left + cs.getPadding(rtl, 1), top + cs.getPadding(0),
                    right - left - cs.getPadding(rtl, 1) - cs.getPadding(rtl, 3),
                    bottom - top - cs.getPadding(0) - cs.getPadding(2));
        }
    }

    private static void place(Component c, int x, int y, int w, int h) {
        c.setX(x);
        c.setY(y);
        c.setWidth(Math.max(0, w));
        c.setHeight(Math.max(0, h));
    }

    public final Size createLayoutInfo(CropBase container) {
        int middleWidth = 0;
        int middleHeight = 0;
        if (this.west != null) {
            middleWidth += this.west.getOuterWidth();
            middleHeight = Math.max(middleHeight, this.west.getOuterHeight());
        }
        if (this.center != null) {
            middleWidth += this.center.getOuterWidth();
            middleHeight = Math.max(middleHeight, this.center.getOuterHeight());
        }
        if (this.east != null) {
            middleWidth += this.east.getOuterWidth();
            middleHeight = Math.max(middleHeight, this.east.getOuterHeight());
        }
        int width = middleWidth;
        int height = middleHeight;
        if (this.north != null) {
            width = Math.max(width, this.north.getOuterWidth());
            height += this.north.getOuterHeight();
        }
        if (this.south != null) {
            width = Math.max(width, this.south.getOuterWidth());
            height += this.south.getOuterHeight();
        }
        Style s = container.getStyle();
        return new Size(width + s.getMargin(1) + s.getMargin(3), height + s.getMargin(0) + s.getMargin(2));
    }
}
