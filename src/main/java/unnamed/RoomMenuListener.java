/*
 * Turns menu commands and keys into actions on a FeedScreen through its static helpers. Code 3
 * from either source clears the pending id to -1 and refreshes the view. Command 1 opens the popup
 * menu, first clearing the search text unless the pending id is 177. Key 1 refreshes the view, and
 * also refreshes the contact source while AppConfig2.pendingCount is above zero.
 */
package unnamed;

final class RoomMenuListener implements MenuListener {
    private final FeedScreen screen;

    RoomMenuListener(FeedScreen screen) {
        this.screen = screen;
    }

    public final void onCommand(int command) {
        switch (command) {
            case 1:
                if (FeedScreen.getPendingId(this.screen) != 177) {
                    FeedScreen.setSearchText(this.screen, "");
                }

                FeedScreen.showPopupMenu(this.screen);
                return;
            case 3:
                FeedScreen.setPendingId(this.screen, -1);
                FeedScreen.refreshView(this.screen);
                break;
            default:
                break;
        }
    }

    public final void onKey(int key) {
        switch (key) {
            case 1:
                FeedScreen.refreshView(this.screen);
                if (AppConfig2.pendingCount > 0) {
                    FeedScreen.getContactSource(this.screen).refresh();
                    return;
                }
                break;
            case 3:
                FeedScreen.setPendingId(this.screen, -1);
                FeedScreen.refreshView(this.screen);
                break;
            default:
                break;
        }

    }
}
