/*
 * One instance is reused as the renderer for every row. getItemView loads a MenuEntry's state into
 * its fields and returns the instance, and paint draws from those fields. Focus goes to a separate
 * FramedItem wrapped around this row.
 */
package unnamed;

// A list row that draws an optional number prefix, the entry's label
// (shortened to fit) and, when the entry asks for it, an arrow at the
// right edge.

final class ListItemRow extends CropBase implements Clickable {
    /**
     * -1 means no number prefix. Otherwise this is the zero-based row index, drawn as index+1.
     */
    private int selectedIndex = -1;
    private String text = "";
    private Item itemAction = new FramedItem(this);
    private boolean checked = false;
    /**
     * Set to the font height at construction; paint uses it to centre the label vertically.
     */
    private int textWidth;

    public final void paint(Graphics2 g) {
        g.setColor(this.getColors().getColor());
        g.setFont(KeyUtil.defaultFont);
        int textX = this.getX() + 10;
        int baseY = this.getY() - 1;
        int prefixWidth = 0;
        if (this.selectedIndex != -1) {
            // Row index 2 draws "3. " before the label.
            String prefix = this.selectedIndex + 1 + ". ";
            g.drawString(prefix, textX, baseY + (this.getHeight() - g.getFont().getHeight()) / 2);
            prefixWidth = g.getFont().stringWidth(prefix);
            textX += prefixWidth;
        }
        if (this.text != null && !this.text.equals("")) {
            int textWidth = g.getFont().stringWidth(this.text);
            // Width from the label start to the right edge, less 20 pixels kept for the arrow when
            // checked.
            int available = this.getX() + this.getWidth() - textX - (this.checked ? 20 : 0);
            if (textWidth > available) {
                int excess = textWidth - available;
                int charLen = g.getFont().stringWidth("W");
                // The excess is turned into a character count using the width of "W", a wide
                // glyph. Three more characters are then dropped to make room for "...". Example:
                // 30 px excess, a 10 px "W" and a 20-character label give 20-3-3 = 14 characters
                // plus "...". The shortened text is stored back into the field, so it stays
                // shortened until getItemView sets it again.
                int charOverflow = excess / charLen;
                int charLimit = this.text.length() - charOverflow;
                this.text = this.text.substring(0, Math.max(0, charLimit - 3)) + "...";
            }
            g.drawString(this.text, textX, baseY + (this.getHeight() - this.textWidth) / 2);
        }
        if (this.checked) {
            // The arrow points right. Its tip sits 10 px in from the right edge at mid-height, and
            // its base is 10 px further left and 10 px tall.
            int centerY = baseY + this.getHeight() / 2;
            int centerX = this.getX() + this.getWidth() - 10;
            this.drawTriangle(g, centerX, centerY, centerX - 10, centerY - 5, centerX - 10, centerY + 5);
        }
    }

    // Filled triangle with its edges outlined
    private void drawTriangle(Graphics2 g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.setColor(this.getColors().getColor());
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
        g.drawLine(x2, y2, x3, y3);
        g.drawLine(x1, y1, x3, y3);
        g.drawLine(x1, y1, x2, y2);
    }

    public ListItemRow(KeyUtil keyUtil) {
        this.textWidth = keyUtil.font.getHeight();
        this.setX(KeyUtil.getPadding());
        this.setWidth(KeyUtil.getPadding());
    }

    public final Component getItemView(ListView list, Object itemCount, int columnCount, boolean drawArrow, boolean drawAction) {
        // A non-MenuEntry value leaves the previous row's state in place, because the same
        // instance is returned every time.
        if (itemCount instanceof MenuEntry) {
            MenuEntry entry = (MenuEntry)itemCount;
            this.checked = entry.hasChildrenLoaded();
            // drawArrow picks white text (16777215); otherwise the text is black.
            if (drawArrow) {
                this.getColors().setColor(16777215);
            } else {
                this.getColors().setColor(0);
            }
            this.selectedIndex = columnCount;
            this.text = entry.getLabel().trim();
        }
        return this;
    }

    /**
     * Returns the FramedItem built around this row, not the row itself.
     */
    public final Component getFocusedItem() {
        return this.itemAction;
    }
}
