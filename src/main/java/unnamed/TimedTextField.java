package unnamed;

import java.util.Vector;

/**
 * A ListView subclass that adds interval timing, a pause switch for scroll
 * gestures, custom text wrapping, and a hint overlay.
 * <p>
 * Item panels and rows are created by the ThemeFactory renderer. Scrolling is
 * enabled only when the applied style is a ThemeFactory. Once paused, scroll
 * gestures are no longer passed on to ListView.
 */
public class TimedTextField extends ListView {

    /** Creates a new TimedTextField with default layout. */
    public TimedTextField() {
    }

    /**
     * Creates a new TimedTextField with the given items.
     *
     * @param items
     *            the list items
     */
    public TimedTextField(Vector items) {
        super(items);
    }

    // ---- Theme & styling overrides ----

    @Override
    protected final void initLayout() {
        super.initLayout();
        // The small font is set after the base layout setup, so it is the font that takes effect.
        setFont(Resources.smallFont);
    }

    /**
     * Applies a style to the list view.
     * <p>
     * If the style is a ThemeFactory, enables scrolling. Otherwise disables
     * scrolling.
     *
     * @param style
     *            the style to apply
     */
    public final void applyStyle(Clickable style) {
        super.applyStyle(style);
        // createItem and createRow cast renderer to ThemeFactory and throw ClassCastException for
        // any other renderer.
        if (style instanceof ThemeFactory) {
            setScrollEnabled(true);
            return;
        }
        setScrollEnabled(false);
    }

    // ---- Forms of the list calls used by the chat screens ----

    /** Applies the list's own look again (the constructor did it once). */
    public final void initialize() { initLayout(); }

    public final int getPosition() { return getScrollOffset(); }

    public final void setPosition(int offset) { setScrollOffset(offset); }

    public final int getIndex() { return getSelectedIndex(); }

    public final ListModel getList() { return getModel(); }

    public final void setEmptyHint(String text, Image2 icon) { showEmpty(text, icon); }

    // ---- Touch handling (pause-aware) ----

    /**
     * Handles the start of a scroll gesture. If not paused, delegates to
     * ListView.onScrollStart.
     *
     * @param x
     *            the touch X coordinate
     * @param y
     *            the touch Y coordinate
     */
    protected final void onScrollStart(int x, int y) {
        // While paused, gesture events are dropped rather than queued.
        if (!paused) {
            super.onScrollStart(x, y);
        }
    }

    /**
     * Handles scroll movement. If not paused, delegates to
     * ListView.onScrollMove.
     *
     * @param x
     *            the touch X coordinate
     * @param y
     *            the touch Y coordinate
     */
    public final void onScrollMove(int x, int y) {
        if (!paused) {
            super.onScrollMove(x, y);
        }
    }

    // ---- Timer (onTick) ----

    /**
     * Records the current time as start or end of a measured interval.
     * <p>
     * The first call records the start time; each later call records the end
     * time, stores the elapsed duration (endTime - startTime) and makes the
     * end time the new start.
     *
     * @param x
     *            the X coordinate passed on to ListView
     * @param y
     *            the Y coordinate passed on to ListView
     */
    public final void onTick(int x, int y) {
        // -1 marks "no tick yet". For example, ticks at 1000, 1300 and 1700 ms give an elapsed
        // value of 300 and then 400.
        if (startTime == -1L) {
            startTime = System.currentTimeMillis();
        } else {
            endTime = System.currentTimeMillis();
            elapsed = endTime - startTime;
            startTime = endTime;
        }
        super.onTick(x, y);
    }

    /** Resets the elapsed time measurement. */
    public final void resetElapsed() {
        // Only elapsed is reset. startTime is kept, so the next tick still measures from the
        // previous tick.
        elapsed = -1L;
    }

    /**
     * Returns the measured time.
     * <p>
     * Returns 0 when stopped. If no end time is set but a start time is, the
     * current time becomes the end time and the time since the start is
     * returned. Otherwise the end time is cleared and the last measured
     * interval is returned.
     *
     * @return elapsed time in milliseconds
     */
    public final long getElapsed() {
        // Each call changes endTime, so successive calls alternate. One call stamps now and
        // returns the time since start; the next clears endTime and returns the stored elapsed
        // value, which is -1 before any interval has completed.
        if (stopped) {
            return 0L;
        }
        if (endTime == -1L && startTime != -1L) {
            long now = System.currentTimeMillis();
            endTime = now;
            return now - startTime;
        } else {
            endTime = -1L;
            return elapsed;
        }
    }

    /**
     * maxLines and allowOverlap are ignored; -1 and false are always passed in their place.
     */
    public final String[] wrapText(String text, int maxChars, int maxLines,
            TextHandle font, boolean allowOverlap) {
        return Channel.wrapText(text, maxChars, -1, font, false);
    }

    /**
     * Shows a hint overlay with the given message and triggers a relayout.
     *
     * @param hint
     *            the hint text to display
     */
    public final void showHint(String hint) {
        hasHint = true;
        this.hint = hint;
        relayout();
    }

    /** Hides the hint overlay and triggers a relayout. */
    public final void hideHint() {
        hasHint = false;
        hint = null;
        relayout();
    }

    /**
     * Paints the hint overlay: a red rounded rectangle at the bottom of the
     * clip area, with white centered text.
     * <p>
     * The hint is centered horizontally and within the row height at the
     * clip bottom. Also invokes ListView.paintHint first.
     *
     * @param g
     *            the graphics context
     */
    @Override
    public final void paintHint(Graphics2 g) {
        super.paintHint(g);
        // A missing or empty hint leaves only the base painting.
        if (!hasHint || hint == null || hint.equals("")) {
            return;
        }
        g.setColor(0xff0000); // red background
        g.setFont(Resources.font);
        // The strip sits at the bottom of the clip. For example, clip y 0, clip height 300 and
        // hintHeight 20 put it at y 280. With font height 15 the text is drawn at 282.
        int bottomY = g.getClipY() + g.getClipHeight() - hintHeight;
        g.fillRect(getX(), bottomY, getWidth(), hintHeight, (byte) -126);
        g.setColor(0xffffff); // white text
        int strWidth = g.getFont().stringWidth(hint);
        g.drawString(hint, getX() + (getWidth() - strWidth) / 2, bottomY
                + (hintHeight - g.getFont().getHeight()) / 2);
    }

    /**
     * Creates a panel by delegating to the ThemeFactory renderer's getPanel.
     *
     * @param item
     *            the content item
     * @return the created panel
     */
    protected final Component createItem(Object item) {
        return ((ThemeFactory) renderer).getPanel(item);
    }

    /**
     * Creates a row size by delegating to the ThemeFactory renderer's
     * getStyle.
     *
     * @param panel
     *            the panel
     * @param index
     *            the row index
     * @return the created row size
     */
    protected final Size createRow(Object panel, int index) {
        return ((ThemeFactory) renderer).getStyle(this, panel, index);
    }


    protected final void refreshModel() {
        try {
            // Only ItemList and SelectionList models are refreshed, and any exception from refresh
            // is swallowed.
            if (getModel() instanceof ItemList
                    || getModel() instanceof SelectionList) {
                getModel().refresh();
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    // ---- Components ----

    /**
     * Pauses or resumes scroll handling.
     *
     * @param paused
     *            true to pause, false to resume
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    // ======================================================================
    // Fields
    // ======================================================================

    /** Whether the list is currently paused. */
    private boolean paused = false;

    /** Start time of the current timing interval (ms). */
    private long startTime = -1L;

    /** End time of the current timing interval (ms). */
    private long endTime = -1L;

    /** Elapsed time of the most recent completed interval (ms). */
    private long elapsed = -1L;

    /** Height of the hint overlay in pixels. */
    private int hintHeight;

    /** Whether the hint is currently visible. */
    private boolean hasHint = false;

    /** The hint text to display. */
    private String hint = "";
    {
        // The overlay is 5 px taller than the font; for example, font height 15 gives 20. This
        // instance initializer runs before any constructor body.
        hintHeight = Resources.font.getHeight() + 5;
    }
}
