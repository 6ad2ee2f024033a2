/*
 * Builds a panel with contact items for the session's own contact and friend in a bottom row and a
 * contact list in the centre. It keeps text, status and avatar state that package-level static
 * accessors expose. loadAvatar swaps in a 35×35 avatar or a fallback icon, and updatePresence
 * reacts to the session's presence by dropping the friend item from the row or refreshing both
 * contact images. The text setters repaint at once, while setStatus only stores its value.
 */
package unnamed;

final class MainPanel extends Widget {
    private Bitmap statusIcon;
    private Widget contactsRow;
    private String secondaryText;
    private String primaryText;
    private Bitmap avatar;
    private int status;
    private ContactItem ownContactItem;
    private ContactItem friendContactItem;
    private final Session session;

    /**
     * The avatar starts as icon "144", the same fallback loadAvatar uses when no image is
     * available.
     */
    public MainPanel(final Session session) {
        this.primaryText = "";
        this.secondaryText = "";
        this.status = 0;
        this.avatar = null;
        this.statusIcon = null;
        this.session = session;
        this.setLayout(new ContentPanel());
        this.avatar = Icons.loadIcon("144");
        this.statusIcon = Icons.loadIcon("173");
        // The row is a 1×2 grid holding the own item and then the friend item; updatePresence may
        // later shrink it to 1×1 when it removes the friend item.
        this.contactsRow = new Widget(new GridLayout(1, 2));
        this.ownContactItem = new ContactItem(Session.getOwnContact(this.session));
        Application.styleRecentImage(this.ownContactItem);
        Application.layoutItem(this.ownContactItem);
        this.friendContactItem = new ContactItem(Session.getFriend(this.session));
        Application.styleRecentImage(this.friendContactItem);
        Application.layoutItem(this.friendContactItem);
        this.contactsRow.add(this.ownContactItem);
        this.contactsRow.add(this.friendContactItem);
        this.add((Object)"South", (Component)this.contactsRow);
        // The contact list is built with a reference to this panel and fills the centre.
        final ContactListPanel contactList = new ContactListPanel(this);
        // Border size is five text lines high
        final int borderSize = (Icons.defaultFont.getHeight() + 2) * 5;
        // With a 14-pixel font the border is (14 + 2) * 5 = 80.
        this.setBorder(new Border(AppConfig2.panelBorder, borderSize));
        this.add((Object)"Center", (Component)contactList);
    }
    
    /**
     * With a non-null url, the loader's return value replaces the avatar and may be null; with a
     * null url, the current avatar is kept and scaled again. A non-null avatar is scaled to 35×35
     * and the panel is refreshed, while a null one falls back to icon "144" without a refresh.
     */
    public final void loadAvatar(final String url) {
        if (url != null) {
            this.avatar = AppState.getInstance().loadImage(url, 35, 100, AppConfig2.imageMode, new AvatarLoadListener(this));
        }
        if (this.avatar != null) {
            this.avatar = this.avatar.scale(35, 35);
            this.refresh();
        }
        else {
            this.avatar = Icons.loadIcon("144");
        }
    }
    
    /**
     * Nothing happens when the presence is null or in state 1. Example: state 2 with no login
     * removes the friend item once the presence is no longer pending. State 2 while logged in, or
     * state 222, takes the else branch and copies both session avatars into the items.
     */
    public final void updatePresence() {
        if (Session.getPresence(this.session) != null && Session.getPresence(this.session).getState() != 1) {
            if (Session.getPresence(this.session).getState() == 2 && !Session.isLoggedIn(this.session)) {
                // The contains check makes the removal run once; later calls find the item gone
                // and skip the relayout.
                if (!Session.getPresence(this.session).isPending() && this.contactsRow.contains(this.friendContactItem)) {
                    this.contactsRow.remove(this.friendContactItem);
                    this.contactsRow.setLayout(new GridLayout(1, 1));
                    this.contactsRow.setVisible(true);
                    this.contactsRow.refresh();
                }
            }
            else {
                // Here the state is not 2 or the session is logged in, and the method returns
                // unless the state is 222 or the session is logged in.
                if (Session.getPresence(this.session).getState() != 222 && !Session.isLoggedIn(this.session)) {
                    return;
                }
                this.ownContactItem.setImage(Session.getOwnAvatar(this.session));
                this.friendContactItem.setImage(Session.getFriendAvatar(this.session));
                this.refresh();
            }
        }
    }
    
    public final void setPrimaryText(final String primaryText) {
        this.primaryText = primaryText;
        this.refresh();
    }
    
    public final void setSecondaryText(final String secondaryText) {
        this.secondaryText = secondaryText;
        this.refresh();
    }
    
    /**
     * Unlike the text setters, this does not call refresh.
     */
    public final void setStatus(final int status) {
        this.status = status;
    }
    
    /**
     * Stores the avatar and returns the same bitmap, so callers can assign and use it in one
     * expression.
     */
    static Bitmap setAvatar(final MainPanel panel, final Bitmap avatar) {
        panel.avatar = avatar;
        return avatar;
    }
    
    static Bitmap getAvatar(final MainPanel panel) {
        return panel.avatar;
    }
    
    static int getStatus(final MainPanel panel) {
        return panel.status;
    }
    
    static String getPrimaryText(final MainPanel panel) {
        return panel.primaryText;
    }
    
    static Bitmap getStatusIcon(final MainPanel panel) {
        return panel.statusIcon;
    }
    
    static String getSecondaryText(final MainPanel panel) {
        return panel.secondaryText;
    }
}
