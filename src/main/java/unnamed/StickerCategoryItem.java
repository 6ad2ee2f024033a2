package unnamed;

/**
 * A full-width row, 35 high, that draws its own label plus either a subtitle pill or a trailing
 * arrow. The subtitle takes precedence.
 */
public class StickerCategoryItem extends ActionButton2 {
    private String label;
    private String subtitle;
    private boolean showArrow;
    private boolean selected;
    private TextMetrics font;
    private Bitmap arrowIcon = IconRegistry.loadImage("133");

    private static int labelOffset;

    private int itemId;

    public final int getItemId() {
        return this.itemId;
    }

    public StickerCategoryItem(String cfg, String value, int itemId, boolean selected) {
        super(cfg);

        this.label = cfg;
        this.subtitle = value;
        this.selected = selected;
        this.itemId = itemId;

        this.setPreferredWidth(AppSessionStore.screenWidth);
        this.setMinimumWidth(AppSessionStore.screenWidth);

        this.font = IconRegistry.chatBubbleLeft;

        // The selected style is used as the normal style too, so both states start from the same
        // padding and font.
        this.setStyle(this.getSelectedStyle());
        this.getStyle().setPalette((Palette) null);
        this.getStyle().setBgTransparency((byte) 0);
        this.getStyle().setPadding(5, 5, 5, 5);
        this.getStyle().setCornerRadius(0);
        this.getStyle().setFont(this.font);
        this.getSelectedStyle().setPalette((Palette) null);
        this.getSelectedStyle().setBgTransparency((byte) 0);
        this.getSelectedStyle().setCornerRadius(0);
        this.getSelectedStyle().setPadding(5, 5, 5, 5);
        this.getSelectedStyle().setFont(this.font);
        labelOffset = 5;
        this.setPreferredHeight(35);
        this.setMinimumHeight(35);
    }

    public final void setShowArrow(boolean showArrow) {
        // The arrow is enabled or disabled according to the value passed.
        this.showArrow = showArrow;
    }

    public final void onKeyPressed(int key) {
        // up (-1) and down (-2) are swallowed by the item
        if (key == -1) {
            return;
        }
        if (key == -2) {
            return;
        }
        super.onKeyPressed(key);
    }

    public final void paint(Draw canvas) {
        canvas.setFont(this.font);
        // Selected items are drawn with the highlight color when in state 1 or when focused, and
        // all other items with the plain color.
        if (this.selected && (this.getState() == 1)) {
            canvas.setColor(11453671);
            canvas.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 20, 20);
            canvas.setColor(0);
            canvas.drawString(this.label, this.getX() + labelOffset, this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
        } else if (this.selected && this.hasFocus()) {
            canvas.setColor(11453671);
            canvas.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 20, 20);
            canvas.setColor(0);
            canvas.drawString(this.label, this.getX() + labelOffset, this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
        } else {
            canvas.setColor(13027014);
            canvas.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 20, 20);
            canvas.setColor(0);
            canvas.drawString(this.label, this.getX() + labelOffset, this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
        }

        // The pill starts 5 px after the label and spans the rest of the row, minus 10 px. Another
        // 23 px is kept free for the ellipsis.
        if (this.subtitle != null) {
            int labelWidth = canvas.getFont().stringWidth(this.label);
            int subtitleLeft = this.getX() + 5 + labelWidth;
            canvas.setColor(14737632);
            canvas.fillRoundRect(subtitleLeft, this.getY() + 5, this.getWidth() - labelWidth - 10, this.getHeight() - 10, 14, 14);
            canvas.setColor(0);
            int maxWidth = (this.getWidth() - labelWidth - 10) - 23;
            int glyphX = subtitleLeft + 5;
            // Characters are drawn one at a time until the prefix reaches maxWidth or the string
            // ends, and then "..." follows. The exact substring width is measured only after the
            // prefix width, estimated with 'W', has passed the limit.
            if (canvas.getFont().stringWidth(this.subtitle) >= maxWidth) {
                int glyphIdx = 0;
                // quick estimate with the widest glyph first, exact substring width otherwise
                while (!((((glyphIdx * canvas.getFont().charWidth('W')) >= maxWidth)
                        && (canvas.getFont().substringWidth(this.subtitle, 0, Math.min(this.subtitle.length(), glyphIdx)) >= maxWidth))
                        || glyphIdx > (this.subtitle.length() - 1))) {
                    canvas.drawChar(this.subtitle.charAt(glyphIdx), glyphX,
                            this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
                    glyphX += canvas.getFont().charWidth(this.subtitle.charAt(glyphIdx));
                    glyphIdx++;
                }
                canvas.drawString("...", glyphX, this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
            } else {
                canvas.drawString(this.subtitle, glyphX, this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
            }
        } else if (this.showArrow) {
            Bitmap ic = this.arrowIcon;
            if (ic != null) {
                // The icon is right-aligned 5 px from the edge and centered vertically. Without
                // the image, a ">" is drawn instead.
                canvas.drawImage(ic, (this.getX() + (this.getWidth() - ic.getWidth())) - 5,
                        this.getY() + ((this.getHeight() - ic.getHeight()) / 2));
            } else {
                canvas.drawString(">", (this.getX() + this.getWidth()) - 15, this.getY() + ((this.getHeight() - canvas.getFont().getHeight()) / 2));
            }
        }
    }

}
