/*
 * Handles the Nokia PopupList on a FriendScreen. On tabs 102 and 149, the trimmed label of the
 * chosen item is matched against the screen's first and second labels. The first opens a dialog
 * tied to command -123, the second calls showErrorDialog with -113. Selection always hides the
 * popup menu afterwards. Both selection and dismissal refresh the friend list, which selection
 * checks for null first.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupSelectionListener2 implements PopupListListener {
    private final FriendScreen screen;

    PopupSelectionListener2(FriendScreen screen) {
        this.screen = screen;
    }

    public final void itemSelected(PopupList list, PopupListItem item) {
        String label = item.getText().trim();
        if (FriendScreen.getTabOf(this.screen) == 102 || FriendScreen.getTabOf(this.screen) == 149) {
            if (FriendScreen.getFirstItemLabel(this.screen).equals(label)) {
                FriendScreen.showDialogFor(this.screen, StringResources.getString(176), StringResources.getString(340), -123);
            }

            if (FriendScreen.getSecondItemLabel(this.screen).equals(label)) {
                this.screen.showErrorDialog(-113);
            }
        }

        this.screen.popupMenu.setVisible(false);
        if (FriendScreen.getFriendList(this.screen) != null) {
            FriendScreen.getFriendList(this.screen).refresh();
        }

    }

    public final void listDismissed(PopupList list) {
        FriendScreen.getFriendList(this.screen).refresh();
    }
}
