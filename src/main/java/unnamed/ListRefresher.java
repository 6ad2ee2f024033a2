/*
 * Updates a PlaylistScreen's view: an empty playlist shows string 167 with image "11". Otherwise
 * the selection goes to owner.position, or to the last entry if the position is past the end. The
 * header is updated only when the position is in range.
 */
package unnamed;

final class ListRefresher implements Runnable {
	private final PlaylistScreen owner;

	ListRefresher(PlaylistScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		int count;
		if ((count = PlaylistScreen.getPlaylist(owner).getEntries().size()) == 0) {
			PlaylistScreen.getView(owner).showMessage(StringResources.getString(167), Icons.getImage("11"));
			PlaylistScreen.getView(owner).refresh();
		} else {
			if (owner.position >= count) {
				PlaylistScreen.getView(owner).setSelectedIndex(count - 1);
			} else {
				PlaylistScreen.getView(owner).setSelectedIndex(owner.position);
				PlaylistScreen.getView(owner).updateHeader(owner.title);
			}
		}
	}
}
