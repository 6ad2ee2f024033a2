package unnamed;

final class FriendListView extends TimedTextField {

    private final FriendListScreen3 screen;

    FriendListView(FriendListScreen3 friendListScreen) {
        this.screen = friendListScreen;
    }

    /**
     * Moving up (-1) from the first row of a non-empty list moves focus to addButton when it
     * exists; any other move gets the default behaviour.
     */
    public final void b_14(int i) {
        if (i == -1 && this.b_9() == 0 && this.a_20().a() > 0) {
            if (this.screen.addButton != null) {
                this.screen.addButton.k(true);
                this.screen.addButton.a__3();
            }

        } else {
            super.b_14(i);
        }
    }
}
