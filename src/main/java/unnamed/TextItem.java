package unnamed;

/**
 * A piece of text with its kind, font and color.
 */
public final class TextItem {
    private int kind;
    private String text;
    private TextMetrics font;
    private int color;

    public TextItem(int kind, String text, TextMetrics font, int color) {
        super();
        this.kind = kind;
        this.text = text;
        this.font = font;
        this.color = color;
    }

    public final int getWidth() {
        // Kind -3 has a fixed width of 24 and never uses font. Every other kind measures text, so
        // font must be non-null.
        if (kind == -3) {
            return 24;
        }
        return font.stringWidth(text);
    }

    public final String getText() {
        return text;
    }

    public final int getKind() {
        return kind;
    }

    public final TextMetrics getFont() {
        return font;
    }

    public final int getColor() {
        return color;
    }

    public final void setText(String newText) {
        text = newText;
    }

    public final void setColor(int newColor) {
        color = newColor;
    }
}
