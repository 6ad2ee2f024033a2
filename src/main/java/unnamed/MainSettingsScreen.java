package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Settings screen with seven privacy toggles. Each toggle's number, 1 to 7, is the setting type
 * sent to and read back from the server.
 */
public final class MainSettingsScreen extends EditorHost implements
		ActionListener2, RequestListener {

	private MenuEntry infoItem;
	private MenuEntry secondItem;
	/**
	 * Only the callback whose request id matches this value is handled; -1 means nothing is
	 * pending.
	 */
	int pendingRequestId = -1;

	private ArrowListItem2 toggleOne;
	private ArrowListItem2 toggleTwo;
	private ArrowListItem2 toggleThree;
	private ArrowListItem2 toggleFour;
	private ArrowListItem2 toggleFive;
	private ArrowListItem2 toggleSix;
	private ArrowListItem2 toggleSeven;

	boolean busy = false;
	private ActionListener2 itemListener;

	public MainSettingsScreen() {
		super(StringResources.getString(330));

		this.infoItem = new MenuEntry(StringResources.getString(26),
				-104);
		this.itemListener = new StickerActionDispatcher(this);

		// The second command gets an empty label once boot is done.
		if (!AppData.loggingEnabled)
			this.secondItem = new MenuEntry(StringResources.getString(231));
		else
			this.secondItem = new MenuEntry("");

		Vector items = new Vector();
		items.addElement(infoItem);

		items.addElement(secondItem);

		getMenuBar().setCommands(items);
		this.setLayout(new BoxLayout(2));
		this.setScrollableY(true);
		this.setSmoothScrolling(true);
		this.setScrollableX(false);

		this.setScrollVisible(false);
		this.setTransition(AppContext.getInstance().getTransition());

		CropBase container = new CropBase(new BoxLayout(
				2));
		container.setScrollableY(true);
		container.setSmoothScrolling(true);
		container.setScrollableX(false);

		String privacyKey = StringResources.getString(155);
		if (AppData.offlineMode) {
			privacyKey = StringResources.getString(159);
		}

		this.toggleOne = new ArrowListItem2(privacyKey);
		this.toggleTwo = new ArrowListItem2(StringResources
				.getString(331));
		this.toggleThree = new ArrowListItem2(StringResources
				.getString(332));
		if (AppData.offlineMode) {
			this.toggleFour = new ArrowListItem2(StringResources
					.getString(424));
		} else {
			this.toggleFour = new ArrowListItem2(StringResources
					.getString(425));
		}

		String hideKey = StringResources.getString(334);
		if (AppData.offlineMode) {
			hideKey = StringResources.getString(335);
		}

		this.toggleFive = new ArrowListItem2(hideKey);
		this.toggleSix = new ArrowListItem2(StringResources
				.getString(335));
		this.toggleSeven = new ArrowListItem2(StringResources
				.getString(336));

		container.addComponent(UiLayout
				.createTextItem("  " + StringResources.getString(338)));
		this.styleToggle(this.toggleOne);
		container.addComponent(this.toggleOne);

		this.styleToggle(this.toggleTwo);
		container.addComponent(this.toggleTwo);
		this.styleToggle(this.toggleThree);
		container.addComponent(this.toggleThree);
		this.styleToggle(this.toggleFour);
		container.addComponent(this.toggleFour);
		this.styleToggle(this.toggleFive);
		container.addComponent(this.toggleFive);

		container.addComponent(UiLayout.createTextItem("  " + StringResources
				.getString(339)));

		this.styleToggle(this.toggleSix);
		container.addComponent(this.toggleSix);
		this.styleToggle(this.toggleSeven);
		container.addComponent(this.toggleSeven);

		this.addComponent(container);

		this.setActionListener((ActionListener2) this);
		this.getStyle().setBgColor(0xe4e4e4);
	}

	protected final void onShow() {
		super.onShow();

		// Settings are fetched once per session; later shows reuse the cached AppData
		// flags.
		if (!AppData.notifyOnCall) {
			// request privacy
			DialogHost dlgHandler = AppController.getAlertHandler();
			dlgHandler.showProgress(StringResources.getString(176),
					StringResources.getString(204), 0,
					new StickerDownloadListener(this));
			PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_LIST, -1, -1, this);
			// A fresh id per request makes replies to older requests fail the match in the
			// callbacks.
			this.pendingRequestId = AppData.nextId();
			request.setRequestId(this.pendingRequestId);
			RequestQueue.getInstance().enqueue(request);
		} else {
			this.toggleOne.setActive(AppData.notifyOnGroup);
			this.toggleTwo.setActive(AppData.muteNotifications);
			this.toggleThree.setActive(
					AppData.vibrateOnMessage);
			this.toggleFour.setActive(AppData.vibrateOnCall);
			this.toggleFive.setActive(AppData.soundOnMessage);
			this.toggleSix.setActive(AppData.soundOnCall);
			this.toggleSeven.setActive(AppData.soundOnGroup);
		}
	}

	/**
	 * A null toggle is skipped entirely; otherwise it gets the shared style and item listener.
	 */
	private void styleToggle(ArrowListItem2 toggle) {
		if (toggle == null)
			return;
		{
			toggle.getStyle().setFont(Resources.textFont);
			toggle.getSelectedStyle().setFont(Resources.textFont);
			toggle.getPressedStyle().setFont(
					Resources.textFont);
			// Normal and selected states are fully transparent; only the pressed state paints its
			// background.
			toggle.getStyle().setBgTransparency(0); // trong suot
			toggle.getSelectedStyle().setBgTransparency(0);
			toggle.getPressedStyle().setBgTransparency(0xff);
			toggle.getStyle().setFgColor(0xffffff);
			toggle.getSelectedStyle().setFgColor(0xffffff);
			toggle.getPressedStyle().setFgColor(0xffffff);
			toggle.getPressedStyle().setBgColor(0xaec4e7);
			toggle.addActionListener(this.itemListener);
		}
		toggle.setPreferredHeight(40);
		toggle.getSelectedStyle().setPadding(0, 0, 0, 0);
		toggle.getPressedStyle().setPadding(0, 0, 0, 0);
		toggle.getStyle().setPadding(0, 0, 0, 0);
	}

	final void requestToggleOne() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		// Types 1 to 5 send 2 for off; types 6 and 7 send 0 for off. All send 1 for on.
		int privacyEnable = 2;
		if (this.toggleOne.isActive())
			privacyEnable = 1;

		// The toggle has already flipped its own state; this sends the new state to the server.
		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				1, privacyEnable, this);

		// Overwrites any pending id, so only the reply to the latest request is shown.
		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleTwo() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		int privacyEnable = 2;
		if (this.toggleTwo.isActive())
			privacyEnable = 1;

		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				2, privacyEnable, this);

		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleThree() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		int privacyEnable = 2;
		if (this.toggleThree.isActive())
			privacyEnable = 1;

		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				3, privacyEnable, this);

		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleFour() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		int privacyEnable = 2;
		if (this.toggleFour.isActive())
			privacyEnable = 1;

		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				4, privacyEnable, this);

		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleFive() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		int privacyEnable = 2;
		if (this.toggleFive.isActive())
			privacyEnable = 1;

		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				5, privacyEnable, this);

		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleSix() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		int privacyEnable = 0;
		if (this.toggleSix.isActive())
			privacyEnable = 1;

		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				6, privacyEnable, this);

		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleSeven() {
		AppController.showDialog(StringResources.getString(203), StringResources
				.getString(201));

		int privacyEnable = 0;
		if (this.toggleSeven.isActive())
			privacyEnable = 1;

		PrivacyRequest request = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE,
				7, privacyEnable, this);

		this.pendingRequestId = AppData
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	public final void actionPerformed(UiEvent evt) {
		// The back command is matched by id or label, and dropping the pending id makes late
		// replies ignored.
		if (evt.getCommand().getId() == -104
				|| evt.getCommand().getLabel().equals(
						this.infoItem.getLabel())) {
			this.pendingRequestId = -1;
			AppController.getInstance().goBack();
		}
	}

	/**
	 * The success handling is here, in onLoaded; onError does nothing.
	 */
	public final void onLoaded(ApiRequest controllable) {
		if (controllable instanceof PrivacyRequest && ((PrivacyRequest) controllable).type == PrivacyRequest.TYPE_LIST) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				PrivacyRequest rs = (PrivacyRequest) controllable;
				LongHashtable privacySettings = rs.getPrivacyStore();

				KeyEnumerator e = privacySettings.getEnumerator();
				while (e.hasMoreElements()) {
					// Keys outside 1 to 7 are ignored; any value but 1 counts as off.
					int key = (int) e.nextKey();
					int value = (int) privacySettings.get(key);

					switch (key) {
					case 1:
						AppData.notifyOnGroup = (value == 1);
						break;

					case 2:
						AppData.muteNotifications = (value == 1);
						break;

					case 3:
						AppData.vibrateOnMessage = (value == 1);
						break;

					case 4:
						AppData.vibrateOnCall = (value == 1);
						break;

					case 5:
						AppData.soundOnMessage = (value == 1);
						break;

					case 6:
						AppData.soundOnCall = (value == 1);
						break;

					case 7:
						AppData.soundOnGroup = (value == 1);
						break;

					default:
						break;
					}
				}

				// Set after the loop, so a failed fetch leaves the flag false and the next show
				// fetches again.
				AppData.notifyOnCall = true;

				this.toggleOne.setActive(AppData.notifyOnGroup);
				this.toggleTwo.setActive(AppData.muteNotifications);
				this.toggleThree.setActive(
						AppData.vibrateOnMessage);
				this.toggleFour.setActive(AppData.vibrateOnCall);
				this.toggleFive.setActive(AppData.soundOnMessage);
				this.toggleSix.setActive(AppData.soundOnCall);
				this.toggleSeven.setActive(AppData.soundOnGroup);

				AppController.getAlertHandler().hide();
			}
		} else if (controllable instanceof PrivacyRequest) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				AppController.dismissDialog();

				PrivacyRequest request = (PrivacyRequest) controllable;
				// The cache takes the value this request sent, not one read back from the server.
				int privacyType = request.getPrivacyId();
				int privacyEnable = request.getPrivacyValue();

				switch (privacyType) {
				case 1:
					AppData.notifyOnGroup = (privacyEnable == 1);
					this.toggleOne.setActive(AppData.notifyOnGroup);
					AppData.notifyOnGroup = this.toggleOne.isActive();
					break;

				case 2:
					AppData.muteNotifications = (privacyEnable == 1);
					this.toggleTwo.setActive(AppData.muteNotifications);
					break;

				case 3:
					AppData.vibrateOnMessage = (privacyEnable == 1);
					this.toggleThree.setActive(AppData.vibrateOnMessage);
					break;
				case 4:
					AppData.vibrateOnCall = (privacyEnable == 1);
					this.toggleFour.setActive(AppData.vibrateOnCall);
					break;
				case 5:
					AppData.soundOnMessage = (privacyEnable == 1);
					this.toggleFive.setActive(AppData.soundOnMessage);
					break;
				case 6:
					AppData.soundOnCall = (privacyEnable == 1);
					this.toggleSix.setActive(AppData.soundOnCall);
					break;
				case 7:
					AppData.soundOnGroup = (privacyEnable == 1);
					this.toggleSeven.setActive(AppData.soundOnGroup);
					break;

				default:
					break;
				}

				// busy is only cleared here, never set in this class.
				this.busy = false;
				AppController.getAlertHandler().showMessage(
						StringResources.getString(176),
						"Thay đổi cài đặt thành công.",
						AlertType.INFO, null);
			}
		}
	}

	public final void onError(ApiRequest controllable) {
	}

	/**
	 * Resets one toggle from the cached flag, for example to undo a local flip after a failed
	 * update.
	 */
	final void refreshToggle(int privacyType) {
		switch (privacyType) {
		case 1:
			this.toggleOne.setActive(AppData.notifyOnGroup);
			break;

		case 2:
			this.toggleTwo.setActive(AppData.muteNotifications);
			break;

		case 3:
			this.toggleThree.setActive(AppData.vibrateOnMessage);
			break;

		case 4:
			this.toggleFour.setActive(
					AppData.vibrateOnCall);
			break;

		case 5:
			this.toggleFive.setActive(AppData.soundOnMessage);
			break;

		case 6:
			this.toggleSix.setActive(AppData.soundOnCall);
			break;

		case 7:
			this.toggleSeven.setActive(AppData.soundOnGroup);
			break;

		default:
			break;
		}
	}

	public final void onCancel(ApiRequest controllable) {
		if (controllable instanceof PrivacyRequest && ((PrivacyRequest) controllable).type == PrivacyRequest.TYPE_UPDATE) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				AppController.dismissDialog();

				int error = controllable.getErrorCode();
				System.out.println("iErrorCode = " + error);
				// -606/-607 and -647 get their own messages; the described error code is appended
				// to each.
				String cause = "";
				if (error == -606 || error == -607)
					cause = StringResources.getString(36);
				else if (error == -647) {
					cause = StringResources.getString(650);
				} else {
					cause = StringResources.getString(94);
				}

				cause += ByteCodec.describeError(controllable.getErrorCode());

				AppController.getAlertHandler()
						.showMessage(
								StringResources.getString(84),
								cause,
								AlertType.INFO,
								new UpdateErrorListener(
										this, controllable));
			}
		} else if (controllable instanceof PrivacyRequest) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				int error = controllable.getErrorCode();
				String cause = "";
				if (error == -606 || error == -607)
					cause = StringResources.getString(36);
				else if (error == -647) {
					cause = StringResources.getString(650);
				} else {
					cause = StringResources.getString(94);
				}

				cause += ByteCodec.describeError(controllable
						.getErrorCode());

				// The loading progress dialog is hidden before the error message is shown.
				AppController.getAlertHandler().hide();
				AppController.getAlertHandler()
						.showMessage(
								StringResources.getString(84),
								cause,
								AlertType.INFO,
								new StickerDownloadListener(this));
			}
		}
	}

	static ArrowListItem2 getToggleOne(MainSettingsScreen screen) {
		return screen.toggleOne;
	}

	static ArrowListItem2 getToggleTwo(MainSettingsScreen screen) {
		return screen.toggleTwo;
	}

	static ArrowListItem2 getToggleThree(MainSettingsScreen screen) {
		return screen.toggleThree;
	}

	static ArrowListItem2 getToggleFour(MainSettingsScreen screen) {
		return screen.toggleFour;
	}

	static ArrowListItem2 getToggleFive(MainSettingsScreen screen) {
		return screen.toggleFive;
	}

	static ArrowListItem2 getToggleSix(MainSettingsScreen screen) {
		return screen.toggleSix;
	}

	static ArrowListItem2 getToggleSeven(MainSettingsScreen screen) {
		return screen.toggleSeven;
	}
}
