package unnamed;

/**
 * Widget for displaying numbered items in a list.
 * Shows item index, text, and an optional arrow marker.
 */
final class NumberedListItem extends BorderPanel implements ListUpdater {
    private int index = -1;
    private String text = "";
    private TextLabel contentView = new ActionBar(this);
    private boolean selected = false;
    private int textHeight;

    public final void paint(Graphics2 g) {
        g.setColor(this.getStyle().getBackgroundColor());
        g.setColor(Layout.textColor);
        int x = this.getX() + 10;
        int y = this.getY() - 1;

        // Draw 1-based index number
        if (this.index != -1) {
            // index is 0-based, so index 0 is shown as "1. ".
            String indexStr = new StringBuffer().append(String.valueOf(this.index + 1)).append(". ").toString();
            g.drawString(indexStr, x, y + (this.getHeight() - g.getTextMetrics().getHeight()) / 2);
            x += g.getTextMetrics().stringWidth(indexStr);
        }

        // Draw text
        if (this.text != null && !this.text.equals("")) {
            int textWidth = g.getTextMetrics().stringWidth(this.text);
            int available = this.getX() + this.getWidth() - x - (this.selected ? 20 : 0);
            if (textWidth > available) {
                // Truncate with ellipsis
                int truncateBy = textWidth - available;
                // Estimates how many characters to drop using the width of "W", then drops 3 more
                // to make room for "...". The shortened text is stored back into text, so it stays
                // truncated.
                int charsToRemove = truncateBy / g.getTextMetrics().stringWidth("W");
                int endIndex = this.text.length() - charsToRemove;
                this.text = new StringBuffer().append(this.text.substring(0, Math.max(0, endIndex - 3))).append("...").toString();
            }
            g.drawString(this.text, x, y + (this.getHeight() - this.textHeight) / 2);
        }

        // Draw arrow marker
        if (this.selected) {
            int arrowY = y + this.getHeight() / 2;
            int arrowX = this.getX() + this.getWidth() - 10;
            g.setColor(this.getStyle().getBackgroundColor());
            g.fillTriangle(arrowX, arrowY, arrowX - 10, arrowY - 5, arrowX - 10, arrowY + 5);
            g.drawLine(arrowX - 10, arrowY - 5, arrowX - 10, arrowY + 5);
            g.drawLine(arrowX, arrowY, arrowX - 10, arrowY + 5);
            g.drawLine(arrowX, arrowY, arrowX - 10, arrowY - 5);
        }
    }

    public NumberedListItem(Layout layout) {
        super();
        // The text is centered with this fixed height from layout.metrics, while the index number
        // uses the current graphics font.
        this.textHeight = layout.metrics.getHeight();
        this.setStyle(Layout.getDefaultStyle());
        this.setFocusStyle(Layout.getDefaultStyle());
    }

    public final Component setData(ItemHolder holder, Object data, int index, boolean selected, boolean highlighted) {
        if (data instanceof Container) {
            Container container = (Container) data;
            this.selected = container.isSelected();
            // The text color follows the selected argument, but the arrow follows
            // container.isSelected().
            if (selected) {
                this.getStyle().setColor(0xFFFFFF);
            } else {
                this.getStyle().setColor(0x000000);
            }
            this.index = index;
            this.text = container.getText().trim();
        }
        return this;
    }

    public final Component getContentView() {
        return this.contentView;
    }
}
