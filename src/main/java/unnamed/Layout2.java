package unnamed;

/**
 * Contract for UI layout controllers.
 */
public interface Layout2 {
    /** Prepares the layout for a new layout pass. */
    void beginLayout();

    /** Completes the layout pass. */
    void endLayout();

    /** The current layout width. */
    int getWidth();
    /** The current layout height. */
    int getHeight();

    /** Invalidates the layout. */
    void invalidate();

    /** The minimum height of the layout. */
    int getMinHeight();

    /** Sets the offset of the layout. */
    void setOffset(int offset);
}
