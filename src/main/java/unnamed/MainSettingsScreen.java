package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Settings screen with seven privacy toggles. Each toggle's number, 1 to 7, is the setting type
 * sent to and read back from the server.
 */
public final class MainSettingsScreen extends BaseScreen implements
		CommandListener2, TransferCallback {

	private ActionButton infoItem;
	private ActionButton secondItem;
	/**
	 * Only the callback whose request id matches this value is handled; -1 means nothing is
	 * pending.
	 */
	int pendingRequestId = -1;

	private SelectableListItem toggleOne;
	private SelectableListItem toggleTwo;
	private SelectableListItem toggleThree;
	private SelectableListItem toggleFour;
	private SelectableListItem toggleFive;
	private SelectableListItem toggleSix;
	private SelectableListItem toggleSeven;

	boolean busy = false;
	private CommandListener2 itemListener;

	public MainSettingsScreen() {
		super(StringTable.getString(330));

		this.infoItem = new ActionButton(StringTable.getString(28),
				-104);
		this.itemListener = new StickerActionDispatcher(this);

		// The second command gets an empty label once boot is done.
		if (!AppSessionStore.bootDone)
			this.secondItem = new ActionButton(StringTable.getString(235));
		else
			this.secondItem = new ActionButton("");

		Vector items = new Vector();
		items.addElement(infoItem);

		items.addElement(secondItem);

		getMenuBar().setCommands(items);
		this.setLayout(new BoxLayout(2));
		this.setScrollableY(true);
		this.setSmoothScrolling(true);
		this.setScrollableX(false);

		this.setScrollVisible(false);
		this.setTransition(Session.getInstance().getTransition());

		BorderPanel container = new BorderPanel(new BoxLayout(
				2));
		container.setScrollableY(true);
		container.setSmoothScrolling(true);
		container.setScrollableX(false);

		String privacyKey = StringTable.getString(158);
		if (AppSessionStore.useAlternateLabels) {
			privacyKey = StringTable.getString(159);
		}

		this.toggleOne = new SelectableListItem(privacyKey);
		this.toggleTwo = new SelectableListItem(StringTable
				.getString(331));
		this.toggleThree = new SelectableListItem(StringTable
				.getString(332));
		if (AppSessionStore.useAlternateLabels) {
			this.toggleFour = new SelectableListItem(StringTable
					.getString(426));
		} else {
			this.toggleFour = new SelectableListItem(StringTable
					.getString(427));
		}

		String hideKey = StringTable.getString(334);
		if (AppSessionStore.useAlternateLabels) {
			hideKey = StringTable.getString(335);
		}

		this.toggleFive = new SelectableListItem(hideKey);
		this.toggleSix = new SelectableListItem(StringTable
				.getString(336));
		this.toggleSeven = new SelectableListItem(StringTable
				.getString(337));

		container.addComponent(UiStyles
				.createLabel("  " + StringTable.getString(338)));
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

		container.addComponent(UiStyles.createLabel("  " + StringTable
				.getString(339)));

		this.styleToggle(this.toggleSix);
		container.addComponent(this.toggleSix);
		this.styleToggle(this.toggleSeven);
		container.addComponent(this.toggleSeven);

		this.addComponent(container);

		this.addCommandListener((CommandListener2) this);
		this.getStyle().setBgColor(0xe4e4e4);
	}

	protected final void onShow() {
		super.onShow();

		// Settings are fetched once per session; later shows reuse the cached AppSessionStore
		// flags.
		if (!AppSessionStore.privacySettingsLoaded) {
			// request privacy
			DialogHandler dlgHandler = SessionManager.getDialogHandler();
			dlgHandler.showProgress(StringTable.getString(180),
					StringTable.getString(208), 0,
					new StickerDownloadListener(this));
			PrivacySettingsRequest request = new PrivacySettingsRequest(this);
			// A fresh id per request makes replies to older requests fail the match in the
			// callbacks.
			this.pendingRequestId = AppSessionStore.nextId();
			request.setRequestId(this.pendingRequestId);
			RequestQueue.getInstance().enqueue(request);
		} else {
			this.toggleOne.setActive(AppSessionStore.isMuted);
			this.toggleTwo.setActive(AppSessionStore.isBlocked);
			this.toggleThree.setActive(
					AppSessionStore.isPinned);
			this.toggleFour.setActive(AppSessionStore.isArchived);
			this.toggleFive.setActive(AppSessionStore.isFavorite);
			this.toggleSix.setActive(AppSessionStore.isHidden);
			this.toggleSeven.setActive(AppSessionStore.isLocked);
		}
	}

	/**
	 * A null toggle is skipped entirely; otherwise it gets the shared style and item listener.
	 */
	private void styleToggle(SelectableListItem toggle) {
		if (toggle == null)
			return;
		{
			toggle.getStyle().setBgImage(IconRegistry.chatBubbleLeft);
			toggle.getSelectedStyle().setBgImage(IconRegistry.chatBubbleLeft);
			toggle.getPressedStyle().setBgImage(
					IconRegistry.chatBubbleLeft);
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
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		// Types 1 to 5 send 2 for off; types 6 and 7 send 0 for off. All send 1 for on.
		int privacyEnable = 2;
		if (this.toggleOne.isActive())
			privacyEnable = 1;

		// The toggle has already flipped its own state; this sends the new state to the server.
		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				1, privacyEnable, this);

		// Overwrites any pending id, so only the reply to the latest request is shown.
		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleTwo() {
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		int privacyEnable = 2;
		if (this.toggleTwo.isActive())
			privacyEnable = 1;

		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				2, privacyEnable, this);

		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleThree() {
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		int privacyEnable = 2;
		if (this.toggleThree.isActive())
			privacyEnable = 1;

		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				3, privacyEnable, this);

		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleFour() {
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		int privacyEnable = 2;
		if (this.toggleFour.isActive())
			privacyEnable = 1;

		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				4, privacyEnable, this);

		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleFive() {
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		int privacyEnable = 2;
		if (this.toggleFive.isActive())
			privacyEnable = 1;

		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				5, privacyEnable, this);

		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleSix() {
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		int privacyEnable = 0;
		if (this.toggleSix.isActive())
			privacyEnable = 1;

		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				6, privacyEnable, this);

		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	final void requestToggleSeven() {
		SessionManager.showAlert(StringTable.getString(207), StringTable
				.getString(205));

		int privacyEnable = 0;
		if (this.toggleSeven.isActive())
			privacyEnable = 1;

		PrivacyUpdateRequest request = new PrivacyUpdateRequest(
				7, privacyEnable, this);

		this.pendingRequestId = AppSessionStore
				.nextId();
		request.setRequestId(this.pendingRequestId);
		RequestQueue.getInstance().enqueue(request);
	}

	public final void onSessionError(CommandEvent evt) {
		// The back command is matched by id or label, and dropping the pending id makes late
		// replies ignored.
		if (evt.getCommand().getId() == -104
				|| evt.getCommand().getLabel().equals(
						this.infoItem.getLabel())) {
			this.pendingRequestId = -1;
			SessionManager.getInstance().dispatchBack();
		}
	}

	/**
	 * The success handling is here, in onStart; onSuccess does nothing.
	 */
	public final void onStart(Controllable controllable) {
		if (controllable instanceof PrivacySettingsRequest) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				PrivacySettingsRequest rs = (PrivacySettingsRequest) controllable;
				KeyValueTable privacySettings = rs.getPrivacy();

				EntryEnumerator e = privacySettings.keys();
				while (e.hasMoreElements()) {
					// Keys outside 1 to 7 are ignored; any value but 1 counts as off.
					int key = (int) e.nextKey();
					int value = (int) privacySettings.get(key);

					switch (key) {
					case 1:
						AppSessionStore.isMuted = (value == 1);
						break;

					case 2:
						AppSessionStore.isBlocked = (value == 1);
						break;

					case 3:
						AppSessionStore.isPinned = (value == 1);
						break;

					case 4:
						AppSessionStore.isArchived = (value == 1);
						break;

					case 5:
						AppSessionStore.isFavorite = (value == 1);
						break;

					case 6:
						AppSessionStore.isHidden = (value == 1);
						break;

					case 7:
						AppSessionStore.isLocked = (value == 1);
						break;

					default:
						break;
					}
				}

				// Set after the loop, so a failed fetch leaves the flag false and the next show
				// fetches again.
				AppSessionStore.privacySettingsLoaded = true;

				this.toggleOne.setActive(AppSessionStore.isMuted);
				this.toggleTwo.setActive(AppSessionStore.isBlocked);
				this.toggleThree.setActive(
						AppSessionStore.isPinned);
				this.toggleFour.setActive(AppSessionStore.isArchived);
				this.toggleFive.setActive(AppSessionStore.isFavorite);
				this.toggleSix.setActive(AppSessionStore.isHidden);
				this.toggleSeven.setActive(AppSessionStore.isLocked);

				SessionManager.getDialogHandler().hide();
			}
		} else if (controllable instanceof PrivacyUpdateRequest) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				SessionManager.dismissDialog();

				PrivacyUpdateRequest request = (PrivacyUpdateRequest) controllable;
				// The cache takes the value this request sent, not one read back from the server.
				int privacyType = request.getSettingType();
				int privacyEnable = request.getValue();

				switch (privacyType) {
				case 1:
					AppSessionStore.isMuted = (privacyEnable == 1);
					this.toggleOne.setActive(AppSessionStore.isMuted);
					AppSessionStore.isMuted = this.toggleOne.isActive();
					break;

				case 2:
					AppSessionStore.isBlocked = (privacyEnable == 1);
					this.toggleTwo.setActive(AppSessionStore.isBlocked);
					break;

				case 3:
					AppSessionStore.isPinned = (privacyEnable == 1);
					this.toggleThree.setActive(AppSessionStore.isPinned);
					break;
				case 4:
					AppSessionStore.isArchived = (privacyEnable == 1);
					this.toggleFour.setActive(AppSessionStore.isArchived);
					break;
				case 5:
					AppSessionStore.isFavorite = (privacyEnable == 1);
					this.toggleFive.setActive(AppSessionStore.isFavorite);
					break;
				case 6:
					AppSessionStore.isHidden = (privacyEnable == 1);
					this.toggleSix.setActive(AppSessionStore.isHidden);
					break;
				case 7:
					AppSessionStore.isLocked = (privacyEnable == 1);
					this.toggleSeven.setActive(AppSessionStore.isLocked);
					break;

				default:
					break;
				}

				// busy is only cleared here, never set in this class.
				this.busy = false;
				SessionManager.getDialogHandler().showMessage(
						StringTable.getString(180),
						"Thay đổi cài đặt thành công.",
						AlertType.INFO, null);
			}
		}
	}

	public final void onSuccess(Controllable controllable) {
	}

	/**
	 * Resets one toggle from the cached flag, for example to undo a local flip after a failed
	 * update.
	 */
	final void refreshToggle(int privacyType) {
		switch (privacyType) {
		case 1:
			this.toggleOne.setActive(AppSessionStore.isMuted);
			break;

		case 2:
			this.toggleTwo.setActive(AppSessionStore.isBlocked);
			break;

		case 3:
			this.toggleThree.setActive(AppSessionStore.isPinned);
			break;

		case 4:
			this.toggleFour.setActive(
					AppSessionStore.isArchived);
			break;

		case 5:
			this.toggleFive.setActive(AppSessionStore.isFavorite);
			break;

		case 6:
			this.toggleSix.setActive(AppSessionStore.isHidden);
			break;

		case 7:
			this.toggleSeven.setActive(AppSessionStore.isLocked);
			break;

		default:
			break;
		}
	}

	public final void onFailure(Controllable controllable) {
		if (controllable instanceof PrivacyUpdateRequest) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				SessionManager.dismissDialog();

				int error = controllable.getErrorCode();
				System.out.println("iErrorCode = " + error);
				// -606/-607 and -647 get their own messages; the described error code is appended
				// to each.
				String cause = "";
				if (error == -606 || error == -607)
					cause = StringTable.getString(38);
				else if (error == -647) {
					cause = StringTable.getString(470);
				} else {
					cause = StringTable.getString(96);
				}

				cause += ErrorText.describe(controllable.getErrorCode());

				SessionManager.getDialogHandler()
						.showMessage(
								StringTable.getString(86),
								cause,
								AlertType.INFO,
								new UpdateErrorListener(
										this, controllable));
			}
		} else if (controllable instanceof PrivacySettingsRequest) {
			if (controllable.getRequestId() == this.pendingRequestId) {
				int error = controllable.getErrorCode();
				String cause = "";
				if (error == -606 || error == -607)
					cause = StringTable.getString(38);
				else if (error == -647) {
					cause = StringTable.getString(470);
				} else {
					cause = StringTable.getString(96);
				}

				cause += ErrorText.describe(controllable
						.getErrorCode());

				// The loading progress dialog is hidden before the error message is shown.
				SessionManager.getDialogHandler().hide();
				SessionManager.getDialogHandler()
						.showMessage(
								StringTable.getString(86),
								cause,
								AlertType.INFO,
								new DialogCloseListener(this));
			}
		}
	}

	static SelectableListItem getToggleOne(MainSettingsScreen screen) {
		return screen.toggleOne;
	}

	static SelectableListItem getToggleTwo(MainSettingsScreen screen) {
		return screen.toggleTwo;
	}

	static SelectableListItem getToggleThree(MainSettingsScreen screen) {
		return screen.toggleThree;
	}

	static SelectableListItem getToggleFour(MainSettingsScreen screen) {
		return screen.toggleFour;
	}

	static SelectableListItem getToggleFive(MainSettingsScreen screen) {
		return screen.toggleFive;
	}

	static SelectableListItem getToggleSix(MainSettingsScreen screen) {
		return screen.toggleSix;
	}

	static SelectableListItem getToggleSeven(MainSettingsScreen screen) {
		return screen.toggleSeven;
	}
}
