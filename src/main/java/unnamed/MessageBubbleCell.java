package unnamed;

/**
 * Renders the messages of ChatScreen: each message's prepared bubble (Message.getBubble, laid out
 * by refreshLayout or buildBubble) in a rounded box, on the right for the user's own messages
 * and on the left for others, with the time label below. A message without a bubble (notices,
 * stickers) shows its status label text (Message.labelForStatus) instead. One object renders
 * every row, so getItemView overwrites the fields paint reads.
 */
final class MessageBubbleCell extends Component implements Clickable {
    private static final int OWN_COLOR = 0xD6F0FF;
    private static final int OTHER_COLOR = 0xFFFFFF;
    private static final int BORDER_COLOR = 0xB4B4B4;
    private static final int TIME_COLOR = 0x808080;

    private Message message = null;
    private String[] plainLines = null;

    public final Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
        this.message = (Message) value;
        TextHandle font = Resources.defaultFont;
        int contentHeight;
        this.plainLines = null;
        if (this.message.getBubble() != null) {
            contentHeight = this.message.getBubble().getHeight();
        } else {
            this.plainLines = Channel.wrap(Message.labelForStatus(this.message.getStatus(), this.message.getText()), AppData.displayWidth - 40, -1, font, true);
            contentHeight = this.plainLines.length * font.getHeight();
        }
        this.setPreferredHeight(contentHeight + 10 + font.getHeight() + 6);
        return this;
    }

    public final Component getFocusedItem() {
        return null;
    }

    public final void paint(Graphics2 g) {
        if (this.message == null) {
            return;
        }
        TextHandle font = Resources.defaultFont;
        Channel bubble = this.message.getBubble();
        int boxWidth;
        int boxHeight;
        if (bubble != null) {
            boxWidth = bubble.getWidth() + 10;
            boxHeight = bubble.getHeight() + 10;
        } else {
            boxWidth = 10;
            for (int i = 0; i < this.plainLines.length; i++) {
                boxWidth = Math.max(boxWidth, font.width(this.plainLines[i]) + 10);
            }
            boxHeight = this.plainLines.length * font.getHeight() + 10;
        }
        boolean own = this.message.isOutgoing();
        int x = own ? this.getX() + this.getWidth() - boxWidth - 5 : this.getX() + 5;
        int y = this.getY() + 3;
        g.setColor(own ? OWN_COLOR : OTHER_COLOR);
        g.fillRoundRect(x, y, boxWidth, boxHeight, 8, 8);
        g.setColor(BORDER_COLOR);
        g.drawRect(x, y, boxWidth - 1, boxHeight - 1);
        if (bubble != null) {
            bubble.paint(g, x + 5, y + 5, false);
        } else {
            g.setFont(font);
            g.setColor(0);
            for (int i = 0; i < this.plainLines.length; i++) {
                g.drawString(this.plainLines[i], x + 5, y + 5 + i * font.getHeight());
            }
        }
        String time = this.message.getTimeLabel();
        if (time != null && time.length() > 0) {
            g.setFont(font);
            g.setColor(TIME_COLOR);
            int timeX = own ? x + boxWidth - font.width(time) : x;
            g.drawString(time, timeX, y + boxHeight + 1);
        }
    }
}
