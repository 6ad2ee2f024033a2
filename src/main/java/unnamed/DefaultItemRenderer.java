package unnamed;

/**
 * Row renderer of the nearby list: a 55-pixel row with the user's 35-pixel avatar (the URL the
 * list reply stored for the id, else icon "144"), the display name and, under it in grey, the
 * status text. One object renders every row; when an avatar arrives the content set with
 * setContent repaints.
 */
final class DefaultItemRenderer extends CropBase implements Clickable, ItemCallback2 {
    private Component content;
    private final Item background;
    private Image2 icon;
    private String label = "";
    private String detail = "";

    DefaultItemRenderer() {
        this.background = new Item();
        this.background.getStyle().setAlpha(255);
        this.background.getStyle().setColor(7372177);
        setPreferredHeight(55);
    }

    public final void setContent(Component content) {
        this.content = content;
    }

    public final Component getItemView(ListView list, Object value, int index, boolean selected, boolean focused) {
        UserInfo user = (UserInfo) value;
        this.label = user.getDisplayName();
        this.detail = user.getStatus();
        this.icon = null;
        String url = AppData.getAvatarUrl(user.getUserId());
        if (url.length() > 0) {
            this.icon = ImageLoader.getInstance().loadUrl(url, 35, 100, AppData.cacheFileDir, this);
        }
        if (this.icon == null) {
            this.icon = Resources.getImage("144");
        }
        if (this.icon != null) {
            this.icon = this.icon.scale(35, 35);
        }
        return this;
    }

    public final Component getFocusedItem() {
        return this.background;
    }

    public final void paint(Graphics2 g) {
        int x = getX() + 5;
        if (this.icon != null) {
            g.drawImage(this.icon, x, getY() + (getHeight() - this.icon.getHeight()) / 2);
            x += this.icon.getWidth() + 5;
        }
        int textHeight = Resources.largeFont.getHeight();
        if (this.detail.length() > 0) {
            textHeight += Resources.smallFont.getHeight();
        }
        int y = getY() + (getHeight() - textHeight) / 2;
        g.setColor(3355443);
        g.setFont(Resources.largeFont);
        g.drawString(this.label, x, y);
        if (this.detail.length() > 0) {
            g.setColor(0x959595);
            g.setFont(Resources.smallFont);
            g.drawString(this.detail, x, y + Resources.largeFont.getHeight());
        }
    }

    public final void onItemSelected(String url, Image2 image, int id) {
        if (image != null && this.content != null) {
            this.content.repaint();
        }
    }

    public final void onItemChanged(String url, int id) {
    }
}
