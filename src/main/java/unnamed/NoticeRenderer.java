/*
 * Paints the panel's notice: an optional icon, a title of one or two lines and an optional message
 * line, all in the subtitle font and one grey colour. The icon is centred vertically in the
 * minimum height, and the text starts 10 pixels after it.
 */
package unnamed;

final class NoticeRenderer extends CropBase {
    private final SelectionPanel panel;
    NoticeRenderer(SelectionPanel panel) {
        this.panel = panel;
    }

    public final void paint(Graphics2 graphics) {
        int x = this.getX();
        int y = this.getY();
        graphics.setColor(3355443);
        graphics.setFont(Resources.subtitleFont);
        // The title's width budget shrinks by the icon width plus 20 when an icon is drawn.
        int iconSpace = 0;
        if(SelectionPanel.getIcon(panel) != null) {
            graphics.drawImage(SelectionPanel.getIcon(panel), x + 5, y + (this.getMinHeight() - SelectionPanel.getIcon(panel).getHeight()) / 2);
            x += 5 + SelectionPanel.getIcon(panel).getWidth();
            iconSpace = SelectionPanel.getIcon(panel).getWidth() + 20;
        }

        // A title wider than the display minus the icon space is wrapped to at most two lines; the
        // message then goes one line below the last drawn title line.
        if(graphics.getFont().stringWidth(SelectionPanel.getTitle(panel)) > AppData.displayWidth - iconSpace) {
            y += 5;
            x += 10;
            String[] lines = Channel.wrapLines(SelectionPanel.getTitle(panel), AppData.displayWidth - iconSpace - 10, 2, graphics.getFont(), true);
            int count = Math.min(lines.length, 2);

            for(int i = 0; i < count; ++i) {
                graphics.drawString(lines[i], x, y);
                y += graphics.getFont().getHeight();
            }
        } else {
            y += 5;
            x += 10;
            graphics.drawString(SelectionPanel.getTitle(panel), x, y);
            y += graphics.getFont().getHeight();
        }

        if(SelectionPanel.getMessage(panel) != null && SelectionPanel.getMessage(panel).length() > 0) {
            // An alternate icon, when present, sits before the message, which then starts 5 pixels
            // past it.
            if(SelectionPanel.getIconAlt(panel) != null) {
                graphics.drawImage(SelectionPanel.getIconAlt(panel), x, y + 2);
                x += SelectionPanel.getIconAlt(panel).getWidth() + 5;
            }

            graphics.drawString(SelectionPanel.getMessage(panel), x, y);
        }

    }
}
