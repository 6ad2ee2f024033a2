package unnamed;

/**
 * Row renderer of FriendPickerScreen's hidden-feed and blacklist lists: each entry (a ChatThread)
 * as its 35-pixel avatar (the URL the list request stored for the id, else icon "114") and its
 * display name beside it. One object renders every row; when an avatar arrives the attached list
 * repaints.
 */
final class ListDecorator extends CropBase implements Clickable, ItemCallback2 {
    private ListView list;
    private final Item background;
    private Image2 avatar;
    private String name = "";

    ListDecorator() {
        this.background = new Item();
        this.background.getStyle().setAlpha(255);
        this.background.getStyle().setColor(13358824);
        setPreferredHeight(45);
    }

    public final void attach(ListView list) {
        this.list = list;
        list.setRenderer(this);
    }

    public final Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
        ChatThread contact = (ChatThread) value;
        this.name = contact.getDisplayName() == null ? "" : contact.getDisplayName();
        this.avatar = null;
        String url = AppData.getAvatarUrl(contact.getId());
        if (url.length() > 0) {
            this.avatar = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, this);
        }
        if (this.avatar == null) {
            this.avatar = Resources.getImage("114");
        }
        if (this.avatar != null) {
            this.avatar = this.avatar.scale(35, 35);
        }
        return this;
    }

    public final Component getFocusedItem() {
        return this.background;
    }

    public final void paint(Graphics2 g) {
        int x = getX() + 5;
        if (this.avatar != null) {
            g.drawImage(this.avatar, x, getY() + (getHeight() - this.avatar.getHeight()) / 2);
            x += this.avatar.getWidth() + 5;
        }
        g.setFont(Resources.defaultFont);
        g.setColor(3355443);
        g.drawString(this.name, x, getY() + (getHeight() - Resources.defaultFont.getHeight()) / 2);
    }

    public final void onItemSelected(String url, Image2 image, int id) {
        if (image != null && this.list != null) {
            this.list.repaint();
        }
    }

    public final void onItemChanged(String url, int id) {
    }
}
