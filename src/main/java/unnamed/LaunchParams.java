package unnamed;

public final class LaunchParams {
	public LaunchParams() {
	}
	
	/**
	 * Only iconUrl is used. A non-null one builds a StatusIcon that is not kept.
	 */
	public LaunchParams(String id, String name, String code, String iconUrl) {
		if (iconUrl != null) {
			new StatusIcon(iconUrl, Application.appContext, true, -1, Icons.defaultIcon, 0x00FFFFFF);
		}
	}
}
