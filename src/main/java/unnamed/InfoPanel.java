package unnamed;

final class InfoPanel extends Widget {
	private Link nameLink;
	private Link soundLink;
	private Link vibrateLink;
	private Link offlineLink;

	public InfoPanel(final MainScreen controller) {
		nameLink = new Link(StringResources.getString(514), "", false);
		soundLink = new Link(StringResources.getString(515), "", false);
		vibrateLink = new Link(StringResources.getString(516), "", false);
		offlineLink = new Link(StringResources.getString(517), "", false);

		setLayout(new Gap(2));

		append(nameLink);
		append(soundLink);
		append(vibrateLink);
		append(offlineLink);

		getStyle().setPadding(2, 5, 2, 2);
	}

	public final void setInfo(String name, String sound, String vibrate, String offline) {
		// Blank values are shown as given. "0" shows string 518, and any other value shows 519.
		// offline must not be null.
		if (!offline.trim().equals("")) {
			offline = offline.equals("0") ? StringResources.getString(518) : StringResources.getString(519);
		}

		// Every call sets both the labels and the values.
		nameLink.setText(StringResources.getString(514), name);
		soundLink.setText(StringResources.getString(515), sound);
		vibrateLink.setText(StringResources.getString(516), vibrate);
		offlineLink.setText(StringResources.getString(517), offline);

		refresh();
	}

}
