/*
 * Sets the profile item's avatar to a 35x35 image: the delivered image when there is one,
 * otherwise the bundled resource "8". The key and code arguments are ignored.
 */
package unnamed;

final class StatusCallback implements ItemCallback2 {
	private final ProfileItem screen;

	StatusCallback(ProfileItem screen) {
		this.screen = screen;
	}

	public final void onItemSelected(String key, Image2 image, int code) {
		if (image != null) {
			// scale to a 35x35 thumbnail
			ProfileItem.setAvatarImage(this.screen, image.scale(35, 35));
		} else {
			ProfileItem.setAvatarImage(this.screen,
					Resources.getImage("8").scale(35, 35));
		}
	}

	// falls back to the default image
	public final void onItemChanged(String key, int code) {
		ProfileItem.setAvatarImage(this.screen,
				Resources.getImage("8").scale(35, 35));
	}
}
