/*
 * Draws one contact card: a 35x35 avatar at the left, the contact's subtitle and description
 * beside it, and the wrapped text across the full width below. setContact loads the avatar through
 * ImageLoader, falls back to icon "8", and sets the height from the text. paint draws nothing
 * until a contact is set.
 */
package unnamed;

public final class ProfileItem extends Component {
    /**
     * Starting size is the display width by 100 pixels; setContact replaces the height.
     */
    private Size cache = new Size(AppData.displayWidth, 100);
    private MenuItem contact;
    private Image2 avatar;
    private Channel content;

    public ProfileItem() {
        getStyle().setAnchor(0);
        getSelectedStyle().setAnchor(0);
        getPressedStyle().setAnchor(0);
        setSize(this.cache);
        this.avatar = Resources.loadIcon("8").scale(35, 35);
    }

    @Override
    public final void paint(Graphics2 g) {
        int x = getX();
        // Text rows start 5 pixels below the top; the wrapped block starts 5 + 2 * fontHeight + 10
        // pixels down, for example 55 with a 20-pixel font.
        int y = getY() + 5;
        if (this.contact == null) {
            return;
        }
        if (this.avatar != null) {
            g.drawImage(this.avatar, x, y);
            // Text starts 2 pixels right of the avatar.
            x += this.avatar.getWidth() + 2;
        }
        g.setColor(Resources.titleColor);
        g.setColor(0x3988C1);
        g.drawString(this.contact.getSubtitle(), x, y);
        y += g.getFont().getHeight();
        g.setColor(0);
        g.setColor(Resources.subtitleColor);
        g.drawString(this.contact.getDescription(), x, y);
        x = getX();
        y += (g.getFont().getHeight() + 5);
        y += 5;
        this.content = this.contact.getWrappedText();
        ByteCodec.drawChannel(g, x, y, this.content, true);
    }

    public final void setContact(MenuItem item) {
        this.contact = item;
        if (this.contact != null) {
            long uid = this.contact.getSize();
            String url = this.contact.getTitle();
            // A stored avatar URL for the uid from getSize() takes the place of the item's title
            // as the image URL.
            if (AppData.hasAvatarUrl(uid)) {
                url = AppData.getAvatarUrlRaw(uid);
            }
            // A null from loadUrl leaves the default icon in place; StatusCallback is given this
            // item.
            this.avatar = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, new StatusCallback(this));
            if (this.avatar != null) {
                this.avatar = this.avatar.scale(35, 35);
            } else {
                this.avatar = Resources.loadIcon("8").scale(35, 35);
            }
            refresh();
            // Example: wrapped text 60 pixels high with Resources.padding 4 gives 40 + 60 + 2 + 4
            // + 2 = 108.
            int h = 40 + this.contact.getWrappedText().getHeight() + 2 + Resources.padding + 2;
            setHeight(h);
            setPreferredHeight(h);
        }
    }

    /**
     * Stores the given image without scaling and returns it.
     */
    static Image2 setAvatarImage(ProfileItem item, Image2 avatar) {
        item.avatar = avatar;
        return avatar;
    }
}
