/*
 * A button that shows a Connection's on or off state as an icon.
 */
package unnamed;

final class OwnerPaintItem extends ActionButton
{
    private final Connection owner;

    OwnerPaintItem(final Connection owner, final Image2 image2, final ChatScreen chatScreen) {
        super(image2);
        this.owner = owner;
    }

    /**
     * State 1 selects the owner's on icon and any other state the off icon; either is centred in
     * the item's bounds.
     */
    public final void paint(final Graphics2 graphics2) {
        if (Connection.getState(this.owner) == 1) {
            graphics2.drawImage(this.owner.onIcon, this.getX() + (this.getWidth() - this.owner.onIcon.getWidth()) / 2, this.getY() + (this.getHeight() - this.owner.onIcon.getHeight()) / 2);
        }
        else {
            graphics2.drawImage(this.owner.offIcon, this.getX() + (this.getWidth() - this.owner.offIcon.getWidth()) / 2, this.getY() + (this.getHeight() - this.owner.offIcon.getHeight()) / 2);
        }
    }
}
