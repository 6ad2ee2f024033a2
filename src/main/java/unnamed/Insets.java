package unnamed;

/**
 * Four side widths of a Style (its padding or its margin). Sides are numbered as the toolkit's
 * alignments: 0 top, 1 left, 2 bottom, 3 right; right-to-left swaps left and right.
 */
public final class Insets {
    private final int[] sides = new int[4];

    public Insets() {
    }

    Insets(Insets other) {
        System.arraycopy(other.sides, 0, this.sides, 0, 4);
    }

    /**
     * Arguments in the order top, bottom, left, right.
     */
    public final void set(int top, int bottom, int left, int right) {
        this.sides[0] = top;
        this.sides[2] = bottom;
        this.sides[1] = left;
        this.sides[3] = right;
    }

    public final void set(int all) {
        set(all, all, all, all);
    }

    public final void setInsets(int top, int bottom, int left, int right) {
        set(top, bottom, left, right);
    }

    public final void setSide(int side, int value) {
        this.sides[side] = value;
    }

    public final int size(boolean rightToLeft, int side) {
        if (rightToLeft && (side == 1 || side == 3)) {
            side = side == 1 ? 3 : 1;
        }
        return this.sides[side];
    }

    /**
     * Left plus right.
     */
    public final int horizontal() {
        return this.sides[1] + this.sides[3];
    }

    /**
     * Top plus bottom.
     */
    public final int vertical() {
        return this.sides[0] + this.sides[2];
    }
}
