/*
 * Mutable width and height pair with value-based equality, so two instances holding the same
 * numbers are equal and hash alike.
 */
package unnamed;

public final class Dimensions
{
    private int width;
    private int height;

    public Dimensions() {
    }

    public Dimensions(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String toString() {
        return "width = " + this.width + " height = " + this.height;
    }

    /**
     * Mixes both fields: width 2 and height 3 give 71 * (213 + 2) + 3 = 15268.
     */
    public final int hashCode() {
        int hashCode = 213 + this.width;
        hashCode = 71 * hashCode + this.height;
        return hashCode;
    }

    /**
     * Only another Dimensions with the same width and height matches; null fails the instanceof
     * test.
     */
    public final boolean equals(final Object o) {
        return o instanceof Dimensions && ((Dimensions)o).width == this.width && ((Dimensions)o).height == this.height;
    }
}
