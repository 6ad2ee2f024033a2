/*
 * Paints a row made of a PanelBase panel with a pointer, an optional caption box, an icon, arrow
 * or checkbox marks, a badge and the StatusIcon content. Style alignment 3 lays everything out
 * from the right edge; any other alignment lays it out from the left. configure supplies content,
 * caption, width and indent and chooses compact mode, which skips the panel and draws only the
 * icon and an arrow bitmap before the content. The constructor makes the item non-selectable, with
 * no border, no background opacity and no style font.
 */
package unnamed;

public final class ListItem extends Component
{
    /**
     * Passed to PanelBase.drawPanel and CaptionLayout.isLongCaption, and used to offset the panel,
     * caption and badge positions.
     */
    private int indent;
    private Bitmap icon;
    private String caption;
    private StatusIcon content;
    private boolean showArrow;
    private boolean checkable;
    private Bitmap badge;
    private boolean hasBadge;
    private boolean compact;
    /**
     * Stays -1 until setIcon receives a non-null bitmap; a later null icon keeps the previous
     * width.
     */
    private int iconWidth;

    public final void setShowArrow(boolean showArrow)
    {
        this.showArrow = showArrow;
    }

    public final void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
        // Turning check mode on clears the arrow; turning it off leaves showArrow as it is.
        if(this.checkable)
        {
            this.showArrow = false;
        }
    }

    public ListItem()
    {
        this.indent = 0;
        this.icon = null;
        // Both marks start enabled, so both draw unless a setter changes them.
        this.showArrow = true;
        this.checkable = true;
        this.hasBadge = false;
        this.compact = false;
        this.iconWidth = -1;

        ListItem item = this;
        item.setSelectable(false);
        item.getStyle().setBorderStyle((byte)0);
        item.getFocusStyle().setBorderStyle((byte)0);
        item.getStyle().setOpacity(0);
        item.getFocusStyle().setOpacity(0);
        item.getStyle().setFont((ItemFont)null);
        item.getFocusStyle().setFont((ItemFont)null);
    }

    public final void configure(boolean compact, String title, StatusIcon content, String caption, int width, int indent, boolean firstFlag, boolean secondFlag)
    {
        // Null content leaves every field unchanged, including the compact flag.
        if(content == null)
        {
            return;
        }
        else
        {
            this.compact = compact;
            // Both branches store caption, content and indent, and pass the width to both setWidth
            // and setX.
            if(!compact)
            {
                int newIndent = indent;
                int newWidth = width;
                String newCaption = caption;
                StatusIcon newContent = content;

                ListItem item = this;
                if(newContent != null)
                {
                    item.caption = newCaption;
                    item.content = newContent;
                    item.setWidth(newWidth);
                    item.setX(newWidth);
                    item.indent = newIndent;
                }

                return;
            }
            else
            {
                this.caption = caption;
                this.content = content;
                this.indent = indent;
                this.setWidth(width);
                this.setX(width);
                return;
            }
        }
    }

    public final void paint(Graphics2 graphics)
    {
        // The item's style has no font, so paint sets the icon font itself and skips the call when
        // that font is already active.
        if(graphics.getFont() != Icons.font)
        {
            graphics.setFont(Icons.font);
        }

        // The clip starts getPadding(1) left of the item and spans the screen width, keeping the
        // clip's vertical range.
        graphics.setClip(this.getX() - this.getStyle().getPadding(1), graphics.getClipY(), AppConfig2.screenWidth, graphics.getClipHeight());
        int width = this.getWidth();
        int height = this.getHeight();
        int top = this.getY();
        int contentX = 0;
        // innerHeight is the panel's height: one less than the item, minus any room reserved for a
        // caption line below it.
        int innerHeight = height - 1;
        boolean captionInside = true;
        int fontHeight = Icons.font.getHeight();

        if(!this.compact)
        {
            if(this.caption != null)
            {
                // When CaptionLayout reports the indent as long, the caption goes inside the panel
                // and reserves nothing; otherwise fontHeight + 2 is reserved below, for example 16
                // with a 14-pixel font.
                int captionSpace = CaptionLayout.isLongCaption(this.indent) ? 0 : fontHeight + 2;
                captionInside = captionSpace == 0;
                innerHeight -= captionSpace;
            }

            if(this.getStyle().getAlignment() == 3)
            {
                // right lies 8 pixels plus indent in from the item's right edge; x 0, width 240
                // and indent 100 give 132.
                int right = this.getX() + width - 8 - this.indent;
                if(!this.compact && this.caption != null && this.caption.length() > 0)
                {
                    int textWidth = graphics.getFont().stringWidth(this.caption);
                    int boxWidth = textWidth + 18;
                    int captionY = top + innerHeight;
                    if(captionInside)
                    {
                        // Inside the panel the caption box ends 9 pixels before right and sits one
                        // font height above the panel bottom, clamped at x 0.
                        PanelBase.drawCaption(graphics, this.caption, Math.max(right - boxWidth - 9, 0), captionY - fontHeight, boxWidth, textWidth, fontHeight);
                    }
                    else
                    {
                        // Outside the panel the caption starts at right, 2 pixels below the panel.
                        captionY += 2;

                        PanelBase.drawCaption(graphics, this.caption, right, captionY, boxWidth, textWidth, fontHeight);
                    }
                }

                PanelBase.drawPanel(true, graphics, right, top, this.indent, innerHeight);
                PanelBase.drawPointer(3, width + 2, top + 6, width + 2, top + 16, width + 1 + 8, top + 6, graphics);

                if(this.icon != null)
                {
                    // The icon is placed its own width left of right, less another 9 pixels when
                    // the caption is inside and 2 otherwise.
                    int iconX = right - this.iconWidth;
                    if(captionInside)
                    {
                        iconX -= 9;
                    }
                    else
                    {
                        iconX -= 2;
                    }

                    int itemHeight = this.getHeight();

                    if(this.icon != null)
                    {
                        if(!this.compact)
                        {
                            graphics.drawBitmap(this.icon, iconX, itemHeight - this.icon.getHeight() / 2 - Icons.font.getHeight() - 1);
                        }
                        else
                        {
                            graphics.drawBitmap(this.icon, iconX, itemHeight - this.icon.getHeight() / 2 - 1);
                        }
                    }
                }

                // The arrow and the checkbox share markX, which moves 9 left when the caption is
                // inside; if both flags are set, both are drawn.
                int markX = right;
                if(captionInside)
                {
                    markX -= 9;
                }

                if(this.showArrow)
                {
                    PanelBase.drawArrow(graphics, markX, this.getHeight(), this.compact);
                }

                if(this.checkable)
                {
                    PanelBase.drawCheckbox(graphics, markX, this.getHeight(), this.compact);
                }

                // In right alignment the content starts 4 pixels past right.
                contentX = right + 4;
            }
            else
            {
                contentX = this.getX() + 8 - 1;

                if(!this.compact && this.caption != null && this.caption.length() > 0)
                {
                    int textWidth = graphics.getFont().stringWidth(this.caption);
                    int boxWidth = textWidth + 18;

                    // The caption box is tried 17 pixels past indent and pulled in to 11 if it
                    // would cross 8 pixels short of the screen edge: indent 100 and a 130-wide box
                    // on a 240 screen give 247 > 232, so x becomes 111.
                    int captionX = this.indent + 8 + 9;
                    if(captionX + boxWidth > AppConfig2.screenWidth - 8)
                    {
                        captionX = this.indent + 8 + 3;
                    }

                    int captionY = top + innerHeight - Icons.font.getHeight();
                    if(captionInside)
                    {
                        PanelBase.drawCaption(graphics, this.caption, captionX, captionY, boxWidth, textWidth, Icons.font.getHeight());
                    }
                    else
                    {
                        // Outside the panel the box is placed from the indent less its own width,
                        // 2 pixels below the panel.
                        int leftX = this.indent - boxWidth + 10;
                        PanelBase.drawCaption(graphics, this.caption, leftX, top + innerHeight + 2, boxWidth, textWidth, Icons.font.getHeight());
                    }
                }

                PanelBase.drawPanel(false, graphics, contentX, top, this.indent, innerHeight);
                PanelBase.drawPointer(1, contentX + 2, top + 6, contentX + 2, top + 16, contentX - 8, top + 6, graphics);
                // The content is then inset 8 pixels past the panel's start.
                contentX += 8;
            }

            // The badge needs showBadge(true), a loaded bitmap and non-empty content text; it ends
            // 10 pixels before contentX + indent and is centred in innerHeight.
            if(this.hasBadge && this.badge != null && !this.content.getText().isEmpty())
            {
                int badgeX = contentX + this.indent - this.badge.getWidth() - 10;
                int badgeY = this.getY() + (innerHeight - this.badge.getHeight()) / 2;
                graphics.drawBitmap(this.badge, badgeX, badgeY);
            }
        }
        else
        {
            // Compact rows draw no panel: the content starts at 7, and both the icon and the arrow
            // bitmap are drawn at 9 + Application.inset.
            contentX += 7;
            int iconX = 7 + Application.inset + 2;
            int iconY = innerHeight - 13 + 5;

            if(this.icon != null)
            {
                graphics.drawBitmap(this.icon, iconX, iconY);
            }

            if(this.showArrow)
            {
                graphics.drawBitmap(Icons.getIcon("138"), iconX, iconY);
            }
        }

        if(this.content != null)
        {
            // The content is centred vertically within innerHeight, measured from the top.
            int contentY = top + (innerHeight - this.content.getHeight()) / 2;
            ItemPainter.paint(graphics, contentX, contentY, this.content, true);
        }
    }

    public final void setIcon(Bitmap icon)
    {
        this.icon = icon;
        // The width is cached here for paint's icon placement.
        if(this.icon != null)
        {
            this.iconWidth = this.icon.getWidth();
        }
    }

    /**
     * The badge bitmap is loaded once and reused. Each call sets whether the badge is shown.
     */
    public final void showBadge(boolean visible)
    {
        if(this.badge == null)
        {
            this.badge = Icons.loadIcon("133");
        }

        this.hasBadge = visible;
    }
}
