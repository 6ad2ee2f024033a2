/*
 * Picks and fills one shared row view for each entry of a chat list. Message models go to a sent,
 * received or system view, chosen by kind and status. Headers, strings and contact records get a
 * reaction label, a fixed text row or a contact row, and anything else gets a plain title bar.
 * Every view and icon is built once in the constructor and reused on each call. A returned view
 * therefore holds only the data of the latest call that used it.
 */
package unnamed;

public final class ChatItemProvider implements ViewDecorator {
    private ChatBubble sentItem;
    private ChatMessageItem receivedItem;
    private SystemMessageItem systemItem;
    private ContactItem imageItem;
    private TextItem textItem;
    private TitleBar defaultItem;
    private LabelItem2 reactionItem;
    private Bitmap likeIcon;
    private Bitmap commentIcon;
    private Bitmap shareIcon;
    private Bitmap moreIcon;
    private Bitmap deleteIcon;

    /**
     * The result depends only on the type of data and, for an ItemModel, on its kind and status;
     * index and reusable are not read. Kinds 28 and 1 go to sentItem. Kinds 3 and 2 go to
     * systemItem when the status is 11 and to receivedItem otherwise. Any other kind falls through
     * to defaultItem.
     */
    public final BaseItem getItem(CardContainer list,
        Object data,
        int index,
        boolean reusable) {
        // Null data takes the else branch, where every instanceof test fails, so null yields
        // defaultItem.
        if (data != null && data instanceof ItemModel) {
            ItemModel item = (ItemModel) data;
            if (item.getKind() == 28 || item.getKind() == 1) {
                this.sentItem.bindMessage(item, list);
                return this.sentItem;
            }

            if (item.getKind() == 3 || item.getKind() == 2) {
                if (item.getStatus() == 11) {
                    this.systemItem.bind(item, list);
                    return this.systemItem;
                }

                this.receivedItem.setMessage(item, list);
                return this.receivedItem;
            }
        } else {
            if (data instanceof ListHeader) {
                ListHeader header = (ListHeader) data;
                this.reactionItem.setBoldText(header.getText());

                // A key other than "like" or "comment" sets no icon, so the shared label keeps
                // whatever icon an earlier header gave it.
                if ("like".equals(header.getKey())) {
                    this.reactionItem.setLeftIcon(this.likeIcon);
                } else if ("comment".equals(header.getKey())) {
                    this.reactionItem.setLeftIcon(this.commentIcon);
                }

                return this.reactionItem;
            }

            if (data instanceof String) {
                // The string's content is not shown; the row always displays the label set in the
                // constructor.
                return this.textItem;
            }

            if (data instanceof ContactInfo2) {
                ContactInfo2 contact = (ContactInfo2) data;
                this.imageItem.setContact(contact);
                return this.imageItem;
            }
        }

        return this.defaultItem;
    }

    public final BaseItem getRootItem() {
        return this.defaultItem;
    }

    public ChatItemProvider() {
        this.sentItem = null;
        this.receivedItem = null;
        this.systemItem = null;
        this.imageItem = null;
        this.textItem = null;
        this.defaultItem = new TitleBar();
        this.reactionItem = new LabelItem2("");
        this.likeIcon = null;
        this.commentIcon = null;
        this.shareIcon = null;
        this.moreIcon = null;
        this.deleteIcon = null;

        this.defaultItem.getStyle().setAlpha(255);
        this.defaultItem.getStyle().setBackground(7372177);

        // The icons are loaded before the three message views are built, because each view
        // receives these same bitmaps as constructor arguments.
        this.likeIcon = Icons.getBitmap("134");
        this.commentIcon = Icons.getBitmap("135");
        this.shareIcon = Icons.getBitmap("153");
        this.moreIcon = Icons.getBitmap("128");
        this.deleteIcon = Icons.getBitmap("168");

        this.sentItem = new ChatBubble(
            this.likeIcon,
            this.commentIcon,
            this.shareIcon,
            this.moreIcon,
            this.deleteIcon
        );

        this.receivedItem = new ChatMessageItem(
            this.likeIcon,
            this.commentIcon,
            this.shareIcon,
            this.moreIcon,
            this.deleteIcon
        );

        this.systemItem = new SystemMessageItem(
            this.likeIcon,
            this.commentIcon,
            this.shareIcon,
            this.moreIcon,
            this.deleteIcon
        );

        this.textItem = new TextItem();
        this.textItem.setText("Cũ hơn");
        this.imageItem = new ContactItem();
    }
}
