package unnamed;

// A button that draws the owner's header image at its right edge and hands
// key -2 to the owner's list when that list is not empty.

final class GaugeDialogItem extends ActionButton {
    private final FriendListScreen3 owner;

    GaugeDialogItem(FriendListScreen3 owner, String label) {
        super(label);
        this.owner = owner;
    }

    /**
     * Key -2 never reaches the base button. With entries it focuses the list and selects row 0; with
     * an empty list it is dropped.
     */
    public final void keyPressed(int key) {
        if (key == -2) {
            if (FriendListScreen3.getFriendList(this.owner).getModel().size() > 0) {
                FriendListScreen3.getFriendList(this.owner).requestFocus();
                FriendListScreen3.getFriendList(this.owner).refresh();
                FriendListScreen3.getFriendList(this.owner).setSelectedIndex(0);
                return;
            }
            if (FriendListScreen3.getFriendList(this.owner).getModel().size() <= 0) {
                return;
            }
        }
        super.keyPressed(key);
    }

    public final void paint(Graphics2 g) {
        super.paint(g);
        if (this.owner.headerImage != null) {
            // Image sits 5 px in from the right edge, centred vertically. A 100 px button at x 0
            // with a 20 px image draws it at x 75.
            g.drawImage(this.owner.headerImage, (this.getX() + (this.getWidth() - this.owner.headerImage.getWidth())) - 5, this.getY() + (this.getHeight() - this.owner.headerImage.getHeight()) / 2);
        }
    }
}
