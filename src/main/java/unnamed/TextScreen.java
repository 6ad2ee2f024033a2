/*
 * A fixed-height text row with no padding or border whose size is pinned to display width by 36.
 * It paints its own text, initially string resource 145, centred in its own font, while the base
 * item's text is cleared.
 */
package unnamed;

public final class TextScreen extends Item
{
    private String text;
    private Size item;
    private TextHandle font;

    public TextScreen() {
        this.text = StringResources.get(145);
        this.item = null;
        this.font = TextHandle.create(64, 4, 0);
        this.getStyle().setAlign((byte)0);
        this.getSelectedStyle().setAlign((byte)0);
        this.getStyle().setPadding(0);
        this.getSelectedStyle().setPadding(0);
        this.getStyle().setBorder((Border)null);
        this.getSelectedStyle().setBorder((Border)null);
        // Clears the base item's text so only the text held here is painted.
        super.setText("");
        this.item = new Size(AppData.displayWidth, 36);
    }

    public final void paint(final Graphics2 graphics2) {
        if (graphics2.getFont() != this.font) {
            graphics2.setFont(this.font);
        }
        graphics2.setColor(819664);
        // Centres horizontally and vertically using this row's font metrics, not the graphics'
        // previous font.
        final int x = this.getX() + (this.getWidth() - this.font.stringWidth(this.text)) / 2;
        final int y = this.getY() + (this.getHeight() - this.font.getHeight()) / 2;
        graphics2.drawString(this.text, x, y);
    }

    /**
     * After the base measure, the size, height and preferred height are pinned to the stored size
     * so the row cannot grow.
     */
    protected final Size createSize() {
        Size size = super.createSize();
        // During base construction the stored size is still null, so the base measure is used
        // until the constructor sets it.
        if (this.item != null) {
            size = this.item;
            this.setHeight(this.item.getHeight());
            this.setPreferredHeight(this.item.getHeight());
        }
        return size;
    }

    /**
     * A null argument keeps the current text.
     */
    public final void setText(final String text) {
        if (text != null) {
            this.text = text;
        }
    }

    public final Size getItem() {
        return this.item;
    }
}
