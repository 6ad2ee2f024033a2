package unnamed;

/**
 * Renders the rows of ChatScreen. Photos, voice clips and the linked cards (-204, -205, -217 to
 * -220) are drawn by the first commit's media cell, MessageCellPanel (its bubble ActionItem), and
 * the recommendation cards (-216) by its card cell, EntryRowRenderer (its bubble FormField), and
 * drawings (-209, doodles) by its picture cell, ContactCellPanel (a 136x190 cell: the header line
 * over the picture, which is loaded from the message's address once); each has one cell for the
 * user's own messages (on the right, side 3) and one for the others' (on the left, side 1), bound
 * to the row's message before it is measured and drawn. The other messages
 * (text, stickers, notices) show their prepared bubble (Message.getBubble, laid out by
 * refreshLayout or buildBubble), or their status label text when they have none, in a rounded box
 * with the time below; a row that is not a message (the chat's command row) shows its label.
 * The message cells are drawn through this renderer, within their row and on a white ground (the
 * cells fill their row with the colour set before them and set a clip of their own). One object
 * renders every row, so getItemView overwrites the fields paint reads.
 */
final class MessageBubbleCell extends Component implements Clickable {
    private static final int OWN_COLOR = 0xD6F0FF;
    private static final int OTHER_COLOR = 0xFFFFFF;
    private static final int BORDER_COLOR = 0xB4B4B4;
    private static final int TIME_COLOR = 0x808080;

    private final MessageCellPanel ownMedia = new MessageCellPanel(null, Resources.getImage("113"), Resources.getImage("133"));
    private final MessageCellPanel otherMedia = new MessageCellPanel(null, Resources.getImage("113"), Resources.getImage("133"));
    private final EntryRowRenderer ownCard = new EntryRowRenderer(Resources.getImage("8"), Resources.getImage("145"), Resources.getImage("133"), Resources.getImage("47"));
    private final EntryRowRenderer otherCard = new EntryRowRenderer(Resources.getImage("8"), Resources.getImage("145"), Resources.getImage("133"), Resources.getImage("47"));
    private final ContactCellPanel ownPhoto = new ContactCellPanel(null, Resources.getImage("8"));
    private final ContactCellPanel otherPhoto = new ContactCellPanel(null, Resources.getImage("8"));
    private Message message = null;
    private String[] plainLines = null;
    private BaseDialog cell = null;

    MessageBubbleCell() {
        this.ownMedia.applyState(3);
        this.otherMedia.applyState(1);
        this.ownCard.applyLayout(3);
        this.otherCard.applyLayout(1);
        this.ownPhoto.setLayoutMode(3);
        this.otherPhoto.setLayoutMode(1);
    }

    public final Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
        TextHandle font = Resources.defaultFont;
        this.plainLines = null;
        this.message = null;
        this.cell = null;
        if (!(value instanceof Message)) {
            this.plainLines = new String[] {String.valueOf(value)};
            this.setPreferredHeight(font.getHeight() + 16);
            return this;
        }
        Message row = (Message) value;
        int status = row.getStatus();
        if (status == -204 || status == -205 || status == -217 || status == -218 || status == -219 || status == -220) {
            MessageCellPanel cell = row.isOutgoing() ? this.ownMedia : this.otherMedia;
            cell.setListener(list);
            cell.setFocused(selected);
            cell.onResult(row, index);
            return this.framed(cell);
        }
        if (status == -209) {
            ContactCellPanel cell = row.isOutgoing() ? this.ownPhoto : this.otherPhoto;
            cell.setListener(list);
            cell.setFocused(selected);
            cell.onResult(row, index);
            return this.framed(cell);
        }
        if (status == -216 && row.getBubble() != null) {
            EntryRowRenderer cell = row.isOutgoing() ? this.ownCard : this.otherCard;
            cell.setListView(list);
            cell.setFocused(selected);
            cell.onResult(row, index);
            return this.framed(cell);
        }
        this.message = row;
        int contentHeight;
        if (row.getBubble() != null) {
            contentHeight = row.getBubble().getHeight();
        } else {
            this.plainLines = Channel.wrap(Message.labelForStatus(status, row.getText()), AppData.displayWidth - 40, -1, font, true);
            contentHeight = this.plainLines.length * font.getHeight();
        }
        this.setPreferredHeight(contentHeight + 10 + font.getHeight() + 6);
        return this;
    }

    private Component framed(BaseDialog bound) {
        bound.invalidate();
        this.cell = bound;
        this.setPreferredHeight(bound.getPreferredHeight());
        return this;
    }

    public final Component getFocusedItem() {
        return null;
    }

    public final void paint(Graphics2 g) {
        if (this.cell != null) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
            g.setColor(OTHER_COLOR);
            this.cell.setX(this.getX());
            this.cell.setY(this.getY());
            this.cell.setWidth(this.getWidth());
            this.cell.setHeight(this.getHeight());
            this.cell.paintInternal(g);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        }
        TextHandle font = Resources.defaultFont;
        if (this.message == null) {
            if (this.plainLines != null) {
                int boxWidth = font.width(this.plainLines[0]) + 10;
                int x = this.getX() + (this.getWidth() - boxWidth) / 2;
                g.setColor(BORDER_COLOR);
                g.drawRoundRect(x, this.getY() + 3, boxWidth, font.getHeight() + 10, 8, 8);
                g.setFont(font);
                g.setColor(0);
                g.drawString(this.plainLines[0], x + 5, this.getY() + 8);
            }
            return;
        }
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
        g.drawRoundRect(x, y, boxWidth - 1, boxHeight - 1, 8, 8);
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
