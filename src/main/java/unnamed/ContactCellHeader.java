package unnamed;

/**
 * The line above ContactCellPanel's picture (the first commit names it ListItemRenderer, the name
 * of a family N title bar that is another class): the cell's icon and text (the sender's name, or
 * why sending failed), then the message's status icon and time, with the read check of the user's
 * own messages (a sent one has the toolkit's border). Its height is the text's until the cell sets
 * it.
 */
final class ContactCellHeader extends Item {
    private Image2 statusIcon;
    private boolean read;
    private String time = "";

    ContactCellHeader(ContactCellPanel cell) {
        super("");
    }

    final void setHeaderImage(Image2 icon) {
        this.statusIcon = icon;
    }

    final void setHighlighted(boolean read) {
        this.read = read;
    }

    final void setTimestamp(long timestamp) {
        this.time = timestamp > 0L ? TimeUtils.formatRelativeDate(timestamp) : "";
    }

    /** The height is measured from the text again. */
    final void updateLayout() {
        setPreferredHeight(-1);
        invalidate();
    }

    final int getContentHeight() {
        return getPreferredHeight();
    }

    final void setContentHeight(int height) {
        setPreferredHeight(height);
    }

    public final void paint(Graphics2 g) {
        super.paint(g);
        TextHandle font = Resources.smallFont;
        int x = getX() + getWidth() - 2 - font.width(this.time);
        g.setFont(font);
        g.setColor(0x808080);
        g.drawString(this.time, x, getY() + 2);
        if (this.statusIcon != null) {
            x -= this.statusIcon.getWidth() + 2;
            g.drawImage(this.statusIcon, x, getY() + 2);
        }
        if (this.read) {
            BaseDialog.drawCheck(g, x - 2, getY() + getHeight(), false);
        }
    }
}
