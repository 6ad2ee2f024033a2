package unnamed;

/**
 * Label of the toolkit: a line of text and/or an icon, drawn in the current style's font and text
 * colour, aligned by the style's alignment (1 left, 3 right, 4 centre) and centred vertically;
 * the icon comes before the text, separated by the spacing. With setWrapText(true) the text is
 * word-wrapped at the label's width into lines lineSpacing apart. Not focusable.
 */
public class Item extends Component {
    protected String label;
    private Image2 icon;
    private int spacing = 2;
    private boolean wrapText;
    private int lineSpacing;

    public Item() {
        this("");
    }

    public Item(String text) {
        this(text, null);
    }

    public Item(Image2 icon) {
        this("", icon);
    }

    public Item(String text, Image2 icon) {
        this.label = text;
        this.icon = icon;
        setStyleName("Label");
    }

    public String getText() {
        return this.label;
    }

    public void setText(String text) {
        this.label = text;
        invalidate();
        repaint();
    }

    public String getLabel() {
        return getText();
    }

    public Image2 getIcon() {
        return this.icon;
    }

    public void setIcon(Image2 icon) {
        this.icon = icon;
        invalidate();
        repaint();
    }

    public final Image2 getIconImage() {
        return getIcon();
    }

    public final Image2 getImage() {
        return getIcon();
    }

    public final void setImage(Image2 icon) {
        setIcon(icon);
    }

    /**
     * Sets the alignment of all styles.
     */
    public final void setAlignment(int alignment) {
        getStyle().setAlignment(alignment);
        getSelectedStyle().setAlignment(alignment);
        getPressedStyle().setAlignment(alignment);
        getDisabledStyle().setAlignment(alignment);
    }

    public final void setAlign(int alignment) {
        setAlignment(alignment);
    }

    /**
     * Sets the text colour of all styles.
     */
    public final void setTextColor(int rgb) {
        getStyle().setTextColor(rgb);
        getSelectedStyle().setTextColor(rgb);
        getPressedStyle().setTextColor(rgb);
    }

    /**
     * A one-pixel border of this colour around the label.
     */
    public final void setBorderColor(int rgb) {
        getStyle().setBorder(new Border(rgb, 1));
    }

    public final void setWrapText(boolean wrap) {
        this.wrapText = wrap;
        invalidate();
    }

    public final void setLineSpacing(int spacing) {
        this.lineSpacing = spacing;
        invalidate();
    }

    /**
     * A wrapping label measures again when its width changes.
     */
    public void setWidth(int width) {
        boolean changed = this.wrapText && width != getWidth();
        super.setWidth(width);
        if (changed) {
            invalidate();
        }
    }

    private String[] wrappedLines(TextHandle font) {
        int width = computeWidth();
        if (width <= 0) {
            width = AppContext.screenWidth() - getStyle().getMargin(1) - getStyle().getMargin(3);
        }
        return Channel.wrap(this.label, width, -1, font, false);
    }

    /**
     * Gap between the icon and the text.
     */
    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Width left for the text: the width less the margins and the icon with its spacing.
     */
    int computeWidth() {
        Style s = getCurrentStyle();
        int w = getWidth() - s.getMargin(1) - s.getMargin(3);
        if (this.icon != null) {
            w -= this.icon.getWidth() + this.spacing;
        }
        return w;
    }

    /**
     * Text width plus icon and spacing, by the taller of font and icon, plus the margins.
     */
    protected Size createSize() {
        Style s = getStyle();
        TextHandle font = s.getFont();
        int w = 0;
        int h = 0;
        if (this.label != null && this.label.length() > 0) {
            if (this.wrapText) {
                String[] lines = wrappedLines(font);
                for (int i = 0; i < lines.length; i++) {
                    w = Math.max(w, font.width(lines[i]));
                }
                h = lines.length * font.getHeight() + (lines.length - 1) * this.lineSpacing;
            } else {
                w = font.width(this.label);
                h = font.getHeight();
            }
        }
        if (this.icon != null) {
            w += this.icon.getWidth() + (w > 0 ? this.spacing : 0);
            h = Math.max(h, this.icon.getHeight());
        }
        return new Size(w + s.getMargin(1) + s.getMargin(3), h + s.getMargin(0) + s.getMargin(2));
    }

    public void paint(Graphics2 g) {
        Style s = getCurrentStyle();
        TextHandle font = s.getFont();
        String text = this.label;
        boolean hasText = text != null && text.length() > 0;
        int contentWidth = (hasText ? font.width(text) : 0)
                + (this.icon != null ? this.icon.getWidth() + (hasText ? this.spacing : 0) : 0);
        int left = getX() + s.getMargin(1);
        int right = getX() + getWidth() - s.getMargin(3);
        if (this.wrapText) {
            contentWidth = Math.min(contentWidth, right - left);
        }
        int x;
        switch (s.getAlignment()) {
        case 3:
            x = right - contentWidth;
            break;
        case 4:
            x = left + (right - left - contentWidth) / 2;
            break;
        default:
            x = left;
        }
        int top = getY() + s.getMargin(0);
        int innerHeight = getHeight() - s.getMargin(0) - s.getMargin(2);
        if (this.icon != null) {
            g.drawImage(this.icon, x, top + (innerHeight - this.icon.getHeight()) / 2);
            x += this.icon.getWidth() + this.spacing;
        }
        if (hasText && this.wrapText) {
            g.setFont(font);
            g.setColor(s.getTextColor());
            String[] lines = wrappedLines(font);
            int lineHeight = font.getHeight() + this.lineSpacing;
            int y = top + (innerHeight - (lines.length * lineHeight - this.lineSpacing)) / 2;
            for (int i = 0; i < lines.length; i++) {
                int lineX = x;
                if (s.getAlignment() == 4) {
                    lineX = x + (right - x - font.width(lines[i])) / 2;
                } else if (s.getAlignment() == 3) {
                    lineX = right - font.width(lines[i]);
                }
                g.drawString(lines[i], lineX, y);
                y += lineHeight;
            }
        } else if (hasText) {
            g.setFont(font);
            g.setColor(s.getTextColor());
            g.drawString(text, x, top + (innerHeight - font.getHeight()) / 2);
        }
    }

    /**
     * Debugging description.
     */
    protected String describe() {
        return getClass().getName() + "[text = " + this.label + ", x = " + getX() + ", y = " + getY()
                + ", width = " + getWidth() + ", height = " + getHeight() + "]";
    }

    public String toString() {
        return describe();
    }
}
