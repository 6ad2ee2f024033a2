/*
 * Handles the chat message popup. The profile entry opens the focused message's sender, the report
 * entry calls onReportSelected, and any other entry is handled through its own text. After a
 * selection or a dismiss the message list is reactivated, and a selection also hides the popup.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupItemListener3 implements PopupListListener {
	private final ChatRoomScreen owner;

	PopupItemListener3(ChatRoomScreen screen) {
		this.owner = screen;
	}

	public final void itemSelected(PopupList popupList, PopupListItem popupListItem) {
		String trimmedContent;
		if (owner.profileMenuItem != null && popupListItem.equals(owner.profileMenuItem)) {
			ListEntry listEntry = (ListEntry) ChatRoomScreen.getMessageList(owner).getModel().get(ChatRoomScreen.getMessageList(owner).getFocusIndex());
			ChatRoomScreen.openProfileOf(owner, listEntry.getSender(), listEntry.getSenderName());
		} else if (owner.reportMenuItem == null || !popupListItem.equals(owner.reportMenuItem)) {
			// Text starting with http, in any letter case, opens as a URL, and anything else is
			// dialled through a tel: platform request; any exception is ignored.
			trimmedContent = popupListItem.getText().trim();
			try {
				if (trimmedContent.toLowerCase().startsWith("http")) {
					DialogManager2.getScreens().openUrl(trimmedContent);
				} else {
					AppConfig2.midlet.platformRequest(new StringBuffer().append("tel:").append(trimmedContent).toString());
				}
			} catch (Exception ignore_e) {
			}
		} else {
			owner.onReportSelected();
		}
		popupList.setVisible(false);
		if (ChatRoomScreen.getMessageList(owner) != null) {
			ChatRoomScreen.getMessageList(owner).activate();
		}
	}

	public final void listDismissed(PopupList popupList) {
		if (ChatRoomScreen.getMessageList(owner) != null) {
			ChatRoomScreen.getMessageList(owner).activate();
		}
	}
}
