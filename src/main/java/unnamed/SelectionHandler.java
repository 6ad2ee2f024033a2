package unnamed;

/**
 * Renders the notification rows of MessageListScreen: the sender's 35-pixel avatar on the left
 * and the wrapped notification text (Notification.getBodyText, wrapped to the display width less
 * 55) beside it. One object renders every row, so getItemView overwrites the fields paint reads.
 * Avatars are fetched through ImageLoader; when one arrives the list bound with bindTo repaints.
 */
final class SelectionHandler extends CropBase implements Clickable, ItemCallback2 {
    private Component list = null;
    private Item background;
    private Image2 avatar = null;
    private Channel body = null;

    SelectionHandler() {
        this.background = new Item();
        this.background.getStyle().setAlpha(255);
        this.background.getStyle().setColor(13358824);
    }

    public final void bindTo(Component list) {
        this.list = list;
    }

    public final Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
        Notification notification = (Notification) value;
        this.body = notification.getBodyText();
        String url = notification.getAvatar();
        this.avatar = null;
        if (url != null && url.length() > 0) {
            this.avatar = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, this);
        }
        if (this.avatar == null) {
            this.avatar = Resources.getImage("8").scale(35, 35);
        }
        // Rows are at least 45 pixels high and grow with the text.
        int height = 45;
        if (this.body != null) {
            height = Math.max(height, this.body.getHeight() + 10);
        }
        this.setPreferredHeight(height);
        return this;
    }

    public final Component getFocusedItem() {
        return this.background;
    }

    public final void paint(Graphics2 graphics) {
        int x = this.getX() + 10;
        int y = this.getY();
        graphics.drawImage(this.avatar, x, y + 5);
        if (this.body != null) {
            this.body.paint(graphics, x + 35 + 10, y + 5, false);
        }
    }

    public final void onItemSelected(String url, Image2 image, int id) {
        if (image != null && this.list != null) {
            this.list.repaint();
        }
    }

    public final void onItemChanged(String url, int id) {
    }
}
