/*
 * With a non-null icon URL, the four-argument constructor builds a Channel and does not keep it.
 */
package unnamed;

public final class LaunchParams {
	public LaunchParams() {
	}
	
	public LaunchParams(String id, String name, String code, String iconUrl) {
		if (iconUrl != null) {
			new Channel(iconUrl, AppData.displayWidth, true, -1, Resources.defaultFont, 0x00FFFFFF);
		}
	}
}
