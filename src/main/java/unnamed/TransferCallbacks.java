/*
 * Receives single-item results for a chat room screen and updates its north panel and alerts; list
 * results are ignored and return false.
 */
package unnamed;

import java.util.Vector;

final class TransferCallbacks implements ResultSink {
	private final ChatRoomScreen owner;

	TransferCallbacks(ChatRoomScreen screen) {
		this.owner = screen;
	}

	public final void deliverItem(int requestId, ContactInfo contactInfo, String payload, boolean hasError) {
		String alertTitle ;
		// Request 506 only resets the panel to the configured setting, and only on error. Requests
		// 12, 13, 14, 502 and 503 close all dialogs, set the panel to what the contact needs,
		// refresh it, show the payload and then reset the panel to the configured setting.
		if (requestId == 506) {
			if (hasError) {
				ChatRoomScreen.setShowNorthOf(owner, AppConfig2.isNorthPanelEnabled());
			}
		} else if (requestId == 12 || requestId == 13 || requestId == 14 || requestId == 503 || requestId == 502) {
			DialogManager2.closeAll();
			if (hasError) {
				alertTitle = StringResources.getString(176);
			} else {
				alertTitle = StringResources.getString(84);
			}
			ChatRoomScreen.setShowNorthOf(owner, ChatRoomScreen.needsNorthPanelOf(owner, contactInfo));
			ChatRoomScreen.refreshNorthPanelOf(owner, contactInfo.getId());
			ChatRoomScreen.showInfoOf(owner, alertTitle, payload);
			ChatRoomScreen.setShowNorthOf(owner, AppConfig2.isNorthPanelEnabled());
		}
	}

	public final boolean deliverList(int i, Vector vector, String str, boolean z) {
		return false;
	}
}
