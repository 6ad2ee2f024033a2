package unnamed;

/**
 * Shows one line of text centred in a row of fixed 36 px height spanning the display width.
 */
public final class TextScreen extends Component
{
    private String text;
    private Size item;
    private TextHandle font;

    public TextScreen() {
        this.text = StringResources.get(145);
        this.item = null;
        this.font = TextHandle.create(64, 4, 0);
        this.getStyle().setAlign((byte)0);
        this.getBottomBar().setAlign((byte)0);
        this.getStyle().setPadding(0);
        this.getBottomBar().setPadding(0);
        this.getStyle().setBorder((Border)null);
        this.getBottomBar().setBorder((Border)null);
        this.setCaption("");
        // The size is taken once from AppData.displayWidth at construction.
        this.item = new Size(AppData.displayWidth, 36);
    }

    public final void paint(final Graphics2 graphics2) {
        // The font is switched only when the graphics context holds a different one.
        if (graphics2.getFont() != this.font) {
            graphics2.setFont(this.font);
        }
        graphics2.setColor(819664);
        final int x = this.getX() + (this.getWidth() - this.font.stringWidth(this.text)) / 2;
        final int y = this.getY() + (this.getHeight() - this.font.getHeight()) / 2;
        graphics2.drawString(this.text, x, y);
    }

    /**
     * After the base layout, height and max height are pinned to the stored size so the row cannot
     * grow.
     */
    protected final void layout() {
        super.layout();
        if (this.item != null) {
            this.setItemSize(this.item);
            this.setHeight(this.item.getHeight());
            this.setMaxHeight(this.item.getHeight());
        }
    }

    /**
     * Null is ignored and the previous text is kept.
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
