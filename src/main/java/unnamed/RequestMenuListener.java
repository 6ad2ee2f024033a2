package unnamed;

/**
 * Popup menu of a received friend request (InviteContactsScreen, mode 174): 1001 accepts and 1002
 * declines the request, keeping its row (pageLimit) to be removed when the answer arrives; 1003
 * opens the sender's profile. The menu closes on any choice.
 */
final class RequestMenuListener implements ItemCallback {
    private final InviteContactsScreen screen;
    private final ChatOptionsScreen menu;
    private final TimestampedMessage request;

    RequestMenuListener(InviteContactsScreen screen, ChatOptionsScreen menu, TimestampedMessage request) {
        this.screen = screen;
        this.menu = menu;
        this.request = request;
    }

    public final void onItemChanged(ChatOptionsScreen source, int id) {
        this.menu.dismiss();
        if (id == 1001 || id == 1002) {
            this.screen.pageLimit = InviteContactsScreen.getContactListView(this.screen).getSelectedIndex();
            this.screen.handleRequest(this.request, id == 1001);
        } else if (id == 1003) {
            InviteContactsScreen.openSelectedFriend(this.screen);
        }
    }

    public final void onItemSelected(ChatOptionsScreen source) {
    }
}
