/*
 * Runnable that restores the invite list's position. A saved offset of 0 or more is applied
 * through setPadding, and a negative one turns on auto-scroll instead. The saved index is then
 * scrolled into view if the model is large enough, otherwise index 0, and both saved values are
 * reset to 0.
 */
package unnamed;

final class ScrollResetTask2 implements Runnable {
    private final InviteFriendScreen owner;

    ScrollResetTask2(InviteFriendScreen outer) {
        owner = outer;
    }

    // Restores the scroll position for the invite list.
    public final void run() {
        if (InviteFriendScreen.getOffset(owner) >= 0) {
            InviteFriendScreen.getListForm(owner).setPadding(InviteFriendScreen.getOffset(owner));
        } else {
            InviteFriendScreen.getListForm(owner).setAutoScroll(true);
        }
        if (InviteFriendScreen.getListForm(owner).getModel().size() > InviteFriendScreen.getIndex(owner)) {
            InviteFriendScreen.getListForm(owner).ensureVisible(InviteFriendScreen.getIndex(owner));
        } else {
            InviteFriendScreen.getListForm(owner).ensureVisible(0);
        }
        InviteFriendScreen.resetOffset(owner, 0);
        InviteFriendScreen.resetIndex(owner, 0);
    }
}
