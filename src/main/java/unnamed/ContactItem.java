/*
 * List item that draws a contact's avatar, display name and status text, with a status icon row
 * below them. setContact picks the avatar key, loads the image at 35 pixels with a callback that
 * is given this item, and falls back to icon "8". It then resizes the item to fit the icon row.
 * setAvatar lets outside code replace the image, and paint lays everything out top to bottom from
 * the item's origin.
 */
package unnamed;

public final class ContactItem extends BaseItem {
    /**
     * Starts at the configured item width and a height of 100 until setContact computes the real
     * height.
     */
    private Dimensions nameLabel = new Dimensions(AppConfig2.itemWidth, 100);
    private ContactInfo2 contact;
    private Bitmap avatar;
    private StatusIcon statusIcon;

    public ContactItem() {
        this.getNameView().setAlignment(0);
        this.getStatusView().setAlignment(0);
        this.getAvatarView().setAlignment(0);
        this.setSize(this.nameLabel);
        this.avatar = Icons.getIcon("8");
        // Placeholder shown before any contact is set, scaled to the 35-pixel square that the
        // layout assumes.
        this.avatar = this.avatar.scaled(35, 35);
    }

    @Override
    public final void paint(Graphics2 g) {
        int startX = this.getX();
        int startY = this.getY();
        startY += 5;
        
        // Nothing is painted until setContact supplies a contact.
        if (this.contact == null) {
            return;
        }
        
        if (this.avatar != null) {
            g.drawImage(this.avatar, startX, startY);
            // Text starts 2 pixels to the right of the avatar, for example 37 pixels in for a
            // 35-pixel avatar.
            startX += this.avatar.getWidth() + 2;
        }
        
        g.setColor(Icons.primaryColor);
        // Only the last colour set takes effect, so the name is drawn in this fixed colour value.
        g.setColor(2472700);
        g.drawString(this.contact.getDisplayName(), startX, startY);
        startY += g.getFont().getHeight();
        
        g.setColor(16777215);
        // Likewise, the status text uses Icons.secondaryColor, since it is set last.
        g.setColor(Icons.secondaryColor);
        g.drawString(this.contact.getStatus(), startX, startY);
        // The icon row returns to the left edge, 10 pixels below the bottom of the status line.
        startX = this.getX();
        startY += g.getFont().getHeight() + 5;
        startY += 5;
        
        this.statusIcon = this.contact.getStatusIcon();
        ItemPainter.paint(g, startX, startY, this.statusIcon, true);
    }

    public final void setContact(ContactInfo2 contact) {
        this.contact = contact;
        if (this.contact != null) {
            long userId = this.contact.getUserId();
            String avatarKey = this.contact.getAvatarKey();
            
            // A user listed in AppConfig2.avatarNames uses the configured avatar path instead of
            // the contact's own key.
            if (AppConfig2.avatarNames.contains(userId)) {
                avatarKey = AppConfig2.getAvatarPath(userId);
            }
            
            this.avatar = AppState.getInstance().loadImage(avatarKey, 35, 100, AppConfig2.avatarFlags, new TextReplyCallback(this));
            // A null result from loadImage falls back to icon "8", so avatar is never left null
            // after a contact is set.
            if (this.avatar != null) {
                this.avatar = this.avatar.scaled(35, 35);
            } else {
                this.avatar = Icons.getIcon("8");
                this.avatar = this.avatar.scaled(35, 35);
            }
            
            this.refresh();
            // Height is the 35-pixel avatar plus 5 padding, then the icon height and gaps. For
            // example, an icon 20 high with Icons.gap 4 gives 40 + 20 + 2 + 4 + 2 = 68.
            int startY = 35 + 5;
            startY += this.contact.getStatusIcon().getHeight() + 2 + Icons.gap + 2;
            this.nameLabel = new Dimensions(AppConfig2.itemWidth, startY);
            this.setSize(this.nameLabel);
        }
    }

    /**
     * Static setter that lets code outside the instance swap the avatar; it returns the bitmap it
     * was given.
     */
    static Bitmap setAvatar(ContactItem item, Bitmap avatar) {
        item.avatar = avatar;
        return avatar;
    }
}
