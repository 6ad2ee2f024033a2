/*
 * Handles the result of the owner's pending request. Packets whose request id differs from
 * owner.pendingRequestId are ignored, so replies to earlier requests show nothing. Success shows
 * an info alert and failure a warning. Each is built from two resource strings around the display
 * name returned by getVipFriend, and both pass owner.errorListener.
 */
package unnamed;

final class ResultAlertHandler implements Callback {
	private final FriendSelectScreen owner;

	ResultAlertHandler(FriendSelectScreen owner) {
		this.owner = owner;
	}

	public final void onSuccess(PacketReader pkt) {
		if (pkt.getRequestId() == owner.pendingRequestId) {
			AppController.getAlertHandler().showAlert(StringResources.getString(176),
					new StringBuffer().append(StringResources.getString(579))
							.append(FriendSelectScreen.getVipFriend(owner).getDisplayName())
							.append(StringResources.getString(580)).toString(),
					-3, owner.errorListener);
		}
	}

	public final void onError(PacketReader pkt) {
		if (pkt.getRequestId() == owner.pendingRequestId) {
			AppController.getAlertHandler().showAlert(StringResources.getString(84),
					new StringBuffer().append(StringResources.getString(581))
							.append(FriendSelectScreen.getVipFriend(owner).getDisplayName())
							.append(StringResources.getString(582)).toString(),
					-4, owner.errorListener);
		}
	}
}
