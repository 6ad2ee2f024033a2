/*
 * A button that stands for a Connection's entry in the chat screen. While focused it draws the
 * owner's idle icon instead of its own, both centred in its bounds. Showing it restores the
 * owner's draft text into the chat input area and then posts a SyncTask for this item.
 */
package unnamed;

final class OwnerItem extends ActionButton
{
    private final Connection owner;

    OwnerItem(final Connection owner, final Image2 image2, final ChatScreen chatScreen) {
        super(image2);
        this.owner = owner;
    }

    public final void paint(final Graphics2 graphics2) {
        if (this.isFocused()) {
            if (this.owner.idleIcon != null) {
                graphics2.drawImage(this.owner.idleIcon, this.getX() + (this.getWidth() - this.owner.idleIcon.getWidth()) / 2, this.getY() + (this.getHeight() - this.owner.idleIcon.getHeight()) / 2);
            }
        }
        else if (this.getIconImage() != null) {
            graphics2.drawImage(this.getIconImage(), this.getX() + (this.getWidth() - this.getIconImage().getWidth()) / 2, this.getY() + (this.getHeight() - this.getIconImage().getHeight()) / 2);
        }
    }

    protected final void onShow() {
        super.onShow();
        Connection.getScreen(this.owner).getInputArea().setText(ChatScreen.getDraftText(Connection.getScreen(this.owner)));
        AppContext.getInstance().post(new SyncTask(this));
    }

    /**
     * Static accessor so other classes can reach the owner without a field reference.
     */
    static Connection getOwner(final OwnerItem item) {
        return item.owner;
    }
}
