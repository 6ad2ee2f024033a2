package unnamed;

public final class ScreenSize {
    private int width;
    private int height;
    
    public ScreenSize() {
    }
    
    public ScreenSize(final int width, final int height) {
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
        return new StringBuffer().append("width = ").append(this.width).append(" height = ").append(this.height).toString();
    }
    
    /**
     * For example, width 2 and height 3 give (213+2)*71+3 = 15268. Fields equal under equals give
     * equal hashes.
     */
    public final int hashCode() {
        final int n;
        return n = (213 + this.width) * 71 + this.height;
    }
    
    public final boolean equals(final Object o) {
        // The cast is reached only for an object that is a ScreenSize.
        if (o instanceof ScreenSize && ((ScreenSize)o).width == this.width && ((ScreenSize)o).height == this.height) {
            return true;
        }
        return false;
    }
}
