/*
 * Maps menu commands of the friend profile screen: -11 resets its load id to -1, -13 goes back,
 * and -12 refreshes the menu and resets the request id before going back. Other codes are ignored,
 * and the secondary command -14 starts a cancel request.
 */
package unnamed;

final class KeyListener implements MenuListener
{
    private final FriendProfileScreen screen;
    
    KeyListener(final FriendProfileScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onCommand(final int command) {
        if (command != -12) {
            if (command != -13) {
                if (command == -11) {
                    FriendProfileScreen.clearLoadId(this.screen, -1);
                }
            }
            else {
                DialogManager2.getInstance().goBack();
            }
        }
        else {
            this.screen.refreshMenu();
            FriendProfileScreen.clearRequestId(this.screen, -1);
            // -12 continues into the -13 handling and also goes back
            DialogManager2.getInstance().goBack();
        }
    }
    
    @Override
    public final void onSecondary(final int command) {
        if (command == -14) {
            FriendProfileScreen.startCancelRequest(this.screen);
        }
    }
}
