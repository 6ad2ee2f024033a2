/*
 * Handles replies to the create-group screen's requests: only replies whose request id matches the
 * screen's loadTaskId are acted on, success codes update the group list, and errors become an info
 * alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ResponseListener2 implements Callback {
	private final CreateGroupScreen screen;

	ResponseListener2(CreateGroupScreen screen) {
		this.screen = screen;
	}

	public final void onSuccess(PacketReader packet) {
		final short type = packet.getCode();

		// A stale reply is dropped without touching the progress indicator.
		if (screen.loadTaskId != packet.getRequestId()) {
			return;
		}

		CreateGroupScreen.hideProgress(screen);

		switch (type) {
		// Code 223 reports success and removes the selected group. Code 229 carries a GroupParser:
		// its members are released and its data map, if present, fills the rooms.
		case 223:
		{
			CreateGroupScreen.showInfo(StringResources.get(176),
					StringResources.get(544));
			screen.deleteSelectedGroup();

			break;
		}

		case 229:
		{
			GroupParser loader = (GroupParser) packet.getPayload();
			loader.getMembers().clear();

			final LongHashMap dataMap = loader.getDataMap();
			if (dataMap != null) {
				screen.onRoomsLoaded(dataMap, false);
			}

			break;
		}
		}
	};

	public final void onError(PacketReader packet) {
		// Progress is hidden before the id check, so even a stale error hides it.
		CreateGroupScreen.hideProgress(screen);

		final short type = packet.getCode();
		final int errorCode = packet.getErrorCode();

		if (screen.loadTaskId != packet.getRequestId()) {
			return;
		}

		String prefix = StringResources.get(94);

		// Error 17002 swaps the message prefix; the described error code is appended either way.
		if (errorCode == 17002) {
			prefix = StringResources.get(535);
		}

		final String errorMessage = prefix
				+ ByteCodec.describeError(errorCode);

		switch (type) {
		case 229:
		{
			AppController.getAlertHandler().show(StringResources.get(84),
					errorMessage, AlertType.INFO, null);
			// A failed 229 load still calls onRoomsLoaded, with null, so the screen's room
			// handling runs for the failure too.
			screen.onRoomsLoaded((LongHashMap) null, false);

			break;
		}

		default:
		{
			AppController.getAlertHandler().show(StringResources.get(84),
					errorMessage, AlertType.INFO, null);

			break;
		}
		}
	};
}
