package unnamed;

/**
 * The choice on a waiting friend request: 1001 accepts, 1002 declines; the menu is rebuilt after.
 */
final class RequestChoiceListener implements ItemCallback {
    private final UserProfileScreen owner;
    private final ChatOptionsScreen list;

    RequestChoiceListener(UserProfileScreen owner, ChatOptionsScreen list) {
        this.owner = owner;
        this.list = list;
    }

    public final void onItemChanged(ChatOptionsScreen menu, int id) {
        this.list.dismiss();
        if (id == 1001 || id == 1002) {
            this.owner.applyFriendState(UserProfileScreen.getFriendRecord(this.owner), id == 1001);
        }
        UserProfileScreen.refreshMenu(this.owner);
    }

    public final void onItemSelected(ChatOptionsScreen menu) {
        UserProfileScreen.refreshMenu(this.owner);
    }
}
