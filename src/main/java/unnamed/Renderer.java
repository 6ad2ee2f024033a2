package unnamed;

/**
 * The look of the toolkit's stock widgets that draw themselves through the theme (check boxes),
 * and whether soft-key bars are shown. ThemeManager hands out the one in use.
 */
public abstract class Renderer {
    private boolean visible = true;

    /**
     * Paints the check box at its place: box, then label.
     */
    public abstract void drawCheckBox(Graphics2 g, CheckBox checkBox);

    /**
     * Preferred size of the check box.
     */
    public abstract Size getCheckBoxSize(CheckBox checkBox);

    /**
     * Whether forms show their soft-key bars.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
