package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

/**
 * Listener of FriendSelectScreen's popup on an official account: follow (374) sends the follow
 * behind the wait dialog, unfollow (375) and block (378, which stops its messages) ask first
 * (block's question is ConfirmAction's), and 379 opens its page. The popup closes first.
 */
final class FriendPopupListener implements PopupListListener {
    private final FriendSelectScreen screen;
    private final Form account;

    FriendPopupListener(FriendSelectScreen screen, Form account) {
        this.screen = screen;
        this.account = account;
    }

    public final void itemSelected(PopupList list, PopupListItem item) {
        list.setVisible(false);
        if (item == this.screen.blockItem) {
            FriendSelectScreen.showLoadErrorFor(this.screen);
            Flags.getInstance().addForm(this.account);
        } else if (item == this.screen.viewItem) {
            FriendSelectScreen.removeVipFriend(this.screen, false, this.account);
        } else if (item == this.screen.reportItem) {
            AppController.getAlertHandler().showAlert(StringResources.get(378), new StringBuffer().append(StringResources.get(378)).append(" \"").append(this.account.getName()).append("\"?").toString(), 505, new ConfirmAction(this.screen, this.account));
        } else if (item == this.screen.messageItem) {
            FriendSelectScreen.openFriendDetail(this.screen);
        }
    }

    public final void listDismissed(PopupList list) {
        list.setVisible(false);
    }
}
