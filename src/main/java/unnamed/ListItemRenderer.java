/*
 * Draws one ListScreen row in two layouts chosen by the style mode. Mode 3 puts the label,
 * divider, arrow and marks toward the right edge and draws the content component after them; any
 * other mode puts them on the left and stacks an optional bold subtitle above the content. Flags
 * set before paint choose the extras: left or right marks, a badge bitmap, and the owner's left
 * icon when iconType is 1115 or its right icon when showBadge is set. Marks and icons use the
 * owner's accent color, and the subtitle uses the color from setColor.
 */
package unnamed;

final class ListItemRenderer extends TitleBar {

    private final ListScreen owner;
    private final int fontHeight;
    private boolean showRight;
    private int iconType;
    private boolean showBadge;
    private boolean showLeft;
    private String label;
    private int color;
    private Bitmap badge;

    /**
     * The byte argument only tells this constructor apart from the public one, which delegates
     * here; the default iconType 1116 does not match 1115, so the left icon starts hidden.
     */
    private ListItemRenderer(ListScreen parent, byte b) {
        this.owner = parent;
        showLeft = true;
        showRight = true;
        iconType = 1116;
        showBadge = false;
        label = "";
        color = -1;
        badge = null;
        // Font height is read once here and passed to every drawLabel call.
        fontHeight = Icons.font.getHeight();
    }

    public void setBadge(Bitmap icon) {
        badge = icon;
    }

    public void setIconType(int typ) {
        iconType = typ;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLeftShown(boolean visible) {
        showLeft = visible;
    }

    public void setRightShown(boolean visible) {
        // Turning the right mark on clears the left mark, but turning it off does not restore the
        // left one, and setLeftShown never clears the right mark.
        showRight = visible;
        if (showRight)
            showLeft = false;
    }

    public void paint(Graphics2 graphics) {
        // contentX is 1 plus the content width plus 10, and it grows to the subtitle width plus 10
        // when that is larger; for example content 40 and subtitle 60 give 51 and then 70.
        int contentX = 1;
        String subtitle;
        int y = getBottom() - 1;
        contentX += getContent().getWidth() + 10;
        if ((subtitle = getSubtitle()) != null && owner.hasSubtitle()) {
            int subtitleWidth = Icons.smallFont.stringWidth(subtitle) + 10;
            contentX = Math.max(subtitleWidth, contentX);
        }
        // Clears the whole clip band across the screen width with the current color before
        // anything else is drawn.
        graphics.fillRect(0, graphics.getClipY(), AppConfig2.screenWidth, graphics.getClipHeight());
        graphics.setFont(Icons.font);
        int titleX = 0;
        if (getStyle().getMode() == 3) {
            int labelX = 1;
            labelX += getContent().getWidth() + 10;
            // The label block sits left of the right edge; with x 0, right 200 and content width
            // 40, labelX is 51 and titleX is 200-8-51 = 141.
            titleX = getX() + getRight() - 8 - labelX;
            Drawing.drawLabel(graphics, true, label, getY(), labelX, titleX, 0, y, fontHeight);
            Drawing.drawDivider(true, graphics, titleX, getY(), labelX, y);
            Drawing.drawArrow(3, getRight() + 2, getY() + 6, getRight() + 2, getY() + 16, getRight() + 1 + 8, getY() + 6, graphics);
            // The badge appears in this layout only when neither mark is shown.
            if (badge != null && !showLeft && !showRight) {
                int width = graphics.getFont().stringWidth(label);
                Drawing.drawIcon(graphics, badge, titleX - 9, getBottom(), owner.getAccentColor());
            }
            // Marks and icons share one x position 9 pixels left of titleX.
            int termLength = titleX - 9;
            if (showLeft) {
                Drawing.drawLeftMark(graphics, termLength, getBottom(), owner.getAccentColor());
            }
            if (showRight) {
                Drawing.drawRightMark(graphics, termLength, getBottom(), owner.getAccentColor());
            }
            // iconType 1115 takes precedence, so the right icon is drawn only when iconType is
            // something else and showBadge is set; either icon sits 15 pixels above the bottom.
            if (iconType == 1115) {
                Drawing.drawIcon(graphics, ListScreen.getLeftIcon(owner), termLength, getBottom() - 15, owner.getAccentColor());
            } else if (showBadge) {
                Drawing.drawIcon(graphics, ListScreen.getRightIcon(owner), termLength, getBottom() - 15, owner.getAccentColor());
            }
        } else {
            // In the left layout the arrow is drawn from titleX+2 back to titleX-8, so it points
            // left.
            titleX = getX() + 8 - 1;
            Drawing.drawLabel(graphics, false, label, getY(), contentX, titleX, contentX, y, fontHeight);
            Drawing.drawDivider(false, graphics, titleX, getY(), contentX, y);
            Drawing.drawArrow(1, titleX + 2, getY() + 6, titleX + 2, getY() + 16, titleX - 8, getY() + 6, graphics);
            if (badge != null) {
                int termStart = titleX + badge.getWidth() + contentX + 9;
                Drawing.drawIcon(graphics, badge, termStart, getBottom(), owner.getAccentColor());
            }
            if (iconType == 1115) {
                int termStart = titleX + ListScreen.getLeftIcon(owner).getWidth() + contentX + 9;
                // When a badge is drawn too, the icon moves up 15 pixels.
                int iconoffset = badge != null ? -15 : 0;
                Drawing.drawIcon(graphics, ListScreen.getLeftIcon(owner), termStart, getBottom() + iconoffset, owner.getAccentColor());
            } else if (showBadge) {
                int termStart = titleX + ListScreen.getRightIcon(owner).getWidth() + contentX + 9;
                int iconoffset = badge != null ? -15 : 0;
                Drawing.drawIcon(graphics, ListScreen.getRightIcon(owner), termStart, getBottom() + iconoffset, owner.getAccentColor());
            }
            titleX += 8;
        }
        int contentWidth = 0;
        int contentHeight = 0;
        if (getContent() != null) {
            contentWidth = getContent().getWidth();
            contentHeight = getContent().getHeight();
        }
        // Content is drawn in black unless a subtitle changes the color first.
        graphics.setColor(0x0);
        if (getStyle().getMode() == 3) {
            titleX += 6;
            if (getContent() != null) {
                // Centers the content vertically by placing it half of the spare height below the
                // top.
                int contentY = getY() + (getBottom() - contentHeight) / 2;
                graphics.drawComponent(getContent(), titleX, contentY);
            }
        } else {
            int labelX = getX() + 10 + 5 - 1;
            int titleY = getY() + 2;
            // The subtitle is drawn whenever it is non-null, even if the owner has no subtitle,
            // and it pushes the content down by one bold-font line.
            if (subtitle != null) {
                graphics.setColor(color);
                graphics.setFont(Icons.boldFont);
                graphics.drawString(subtitle, labelX, titleY);
                titleY += graphics.getFont().getHeight();
            }
            if (getContent() != null) {
                // Without an owner subtitle the content is centered vertically; otherwise it
                // starts right below the subtitle line.
                if (!owner.hasSubtitle())
                    titleY = getY() + (getBottom() - contentHeight) / 2;
                graphics.drawComponent(getContent(), labelX, titleY);
            }
        }
    }

    public void setRightShown2(boolean visible) {
        // Controls only the right icon, not the right mark.
        showBadge = visible;
    }

    public void setColor(int o) {
        color = o;
    }

    ListItemRenderer(ListScreen parent) {
        this(parent, (byte) 0);
    }

}
