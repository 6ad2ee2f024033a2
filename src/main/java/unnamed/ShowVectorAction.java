package unnamed;

import java.util.Vector;

final class ShowVectorAction implements ActionCallback {
    private final InviteFriendScreen owner;

    ShowVectorAction(InviteFriendScreen outer) {
        owner = outer;
    }

    public final void onKeyPressed(int keyCode) {
        // Empty press handler.
    }

    // On the first page, hands a null list to the invite screen.
    public final void onKeyReleased(int keyCode) {
        if (InviteFriendScreen.getPage(owner) == 1) {
            owner.addFriends((Vector) null);
        }
    }
}
