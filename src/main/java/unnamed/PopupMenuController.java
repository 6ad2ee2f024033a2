/*
 * Title bar that shows the profile avatar and owns a Nokia PopupList with two items. showMenu
 * builds the popup on its first call, stores it on the ProfileScreen and reuses it after that, and
 * its x and y arguments do not affect placement. Choosing owner.takePhotoItem calls
 * ProfileScreen.save and choosing owner.chooseFileItem calls ProfileScreen.startDownload; any
 * selection or dismissal hides the list first.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupMenuController extends TitleBar implements PopupListListener {

    private final ProfileScreen owner;

    public void showMenu(int x, int y) {
        if (owner.avatarPopup == null) {
            owner.avatarPopup = new PopupList(StringResources.getString(25), 1);
            owner.avatarPopup.appendItem(owner.takePhotoItem);
            owner.avatarPopup.appendItem(owner.chooseFileItem);
            owner.avatarPopup.setListener(this);
        }
        owner.avatarPopup.setVisible(true);
    }

    public void itemSelected(PopupList list, PopupListItem item) {
        owner.avatarPopup.setVisible(false);
        if (item.equals(owner.takePhotoItem)) {
            ProfileScreen.save(owner);
        } else if (item.equals(owner.chooseFileItem)) {
            ProfileScreen.startDownload(owner);
        }
    }

    public void listDismissed(PopupList list) {
        owner.avatarPopup.setVisible(false);
    }

    public PopupMenuController(ProfileScreen screen) {
        this.owner = screen;
        // The starting icon is resource 114 scaled to 65 by 65 pixels until refresh replaces it.
        setIcon(Icons.getIcon("114").resize(65, 65));
        setTitle(StringResources.getString(520));
        setAlignment(2);
        getStyle().setBackground(0xffffff);
        getStyle().setFont(Icons.font);
        getStyle().setPadding(10, 5, 5, 5);
    }

    public void refresh(Bitmap icon) {
        setIcon(icon);
        // A new icon can have a different size, so layout is recomputed after it is set.
        relayout();
    }

}
