package unnamed;

final class StatusPanel extends CropBase {
	private Item nameLink;
	private Item soundLink;
	private Item vibrateLink;
	private Item offlineLink;

	public StatusPanel(final HomeScreen controller) {
		nameLink = new Item(StringResources.getString(514));
		soundLink = new Item(StringResources.getString(515));
		vibrateLink = new Item(StringResources.getString(516));
		offlineLink = new Item(StringResources.getString(517));

		setLayout(new BoxLayout(2));

		append(nameLink);
		append(soundLink);
		append(vibrateLink);
		append(offlineLink);

		getStyle().setPadding(2, 5, 2, 2);
		setFocusable(false);
	}

	public final void setInfo(String name, String sound, String vibrate, String offline) {
		// Blank values are shown as given. "0" shows string 518, and any other value shows 519.
		// offline must not be null.
		if (!offline.trim().equals("")) {
			offline = offline.equals("0") ? StringResources.getString(518) : StringResources.getString(519);
		}

		// Every call sets both the labels and the values.
		nameLink.setText(StringResources.getString(514) + " " + name);
		soundLink.setText(StringResources.getString(515) + " " + sound);
		vibrateLink.setText(StringResources.getString(516) + " " + vibrate);
		offlineLink.setText(StringResources.getString(517) + " " + offline);

		refresh();
	}

	/** The screen's down key enables and opens it: the focus moves onto it, so it scrolls into view. */
	public final void open() {
		setFocusable(true);
		requestFocus();
	}

}
