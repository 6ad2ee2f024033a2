/*
 * Lists friend-related rows in one of two modes, chosen by the level of the ConfigStore passed in.
 * Mode 174 pages through friend requests fetched 50 at a time. Other modes show contacts under a
 * search bar, where the user checks several and sends them an invite. Every request goes through
 * RequestQueue, and onLoaded and onCancel act on a reply only when its id equals the pending id
 * stored at enqueue time. Sending fetches the invite text first when none is set, then either
 * pushes a resume entry on PendingQueue and hands a comma-joined phone list to AppController, or
 * starts an SmsComposerRequest; the static helpers at the end let the listener classes built here
 * read and reset this state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class InviteContactsScreen extends EditorHost implements SearchClearListener, ActionListener2, RequestListener {
	/**
	 * actionPerformed dispatches on these ids: -114 reloads the current page, -1115 and -1116 step
	 * back and forward, -1117 asks to confirm sending, and -104 leaves the screen.
	 */
	private MenuEntry selectButton = new MenuEntry(StringResources.get(260), -114);
	private MenuEntry sendButton = new MenuEntry("Gửi", -1117);
	private MenuEntry backButton = new MenuEntry(StringResources.get(26), -104);
	private MenuEntry prevPageButton = new MenuEntry(StringResources.get(399), -1115);
	private MenuEntry nextPageButton = new MenuEntry(StringResources.get(400), -1116);
	/**
	 * Both placeholders share id -109. emptyCommand's label is swapped by updateSoftKeys and
	 * reloadContacts, while emptyCommandAlt fills the search bar's button list when nothing is
	 * selected.
	 */
	private MenuEntry emptyCommand = new MenuEntry("", -109);
	private MenuEntry emptyCommandAlt = new MenuEntry("", -109);

	/**
	 * One-based page number, restored from the "mPage" key that openSelectedFriend stores.
	 */
	private int currentPage = 1;

	private SelectionList contactList;
	private InviteListForm contactListView;
	private MenuItemView contactAdapter;
	private MessageItem selectionModel;
	private SearchPanel bottomBar;

	/**
	 * Shared by SendInviteRequest and InviteMessageRequest, so only the most recently enqueued of
	 * the two is answered; it is set to -1 when leaving so replies to earlier ids no longer match.
	 */
	private int pendingMessageRequestId = -1;

	/**
	 * Restored from the ConfigStore index and zeroed through resetSavedIndex by the helper
	 * classes.
	 */
	private int savedIndex = 0;

	/**
	 * A null value blocks sending; an empty string makes sendInviteMessage fetch the text from the
	 * server first.
	 */
	private String inviteMessage = null;

	private TaskListener commandHandler = new SelectionChangeListener(this);

	/**
	 * Set by keyPressed so that exactly one following keyReleased goes to the search bar.
	 */
	private boolean hasPendingKey = false;
	private boolean firstShow = true;
	/**
	 * Filled once by collectFriendsToInvite, which does nothing while this vector is non-empty.
	 */
	private Vector friendsToInvite = new Vector();
	/**
	 * True from loadFriendsPage until a page reply, error or cancel arrives; page commands are
	 * ignored meanwhile.
	 */
	boolean loadingInProgress = false;
	private boolean hasMore = false;

	/**
	 * Stays -1 until an empty page past the end has been seen; after that it holds the last page
	 * that had rows.
	 */
	private int lastPageCount = -1;
	private int screenMode = 174;

	int pageLimit = -1;

	private Vector selectedFriends = new Vector();

	/**
	 * Used only as a placeholder value, so the map in collectFriendsToInvite works as a set of
	 * phone keys.
	 */
	private Object lockObject = new Object();
	private int pendingFriendRequestId = -1;
	/**
	 * Restored from the ConfigStore count and zeroed through resetSavedOffset.
	 */
	private int savedOffset = 0;
	private ItemSelectionListener taskListener = new DialogResultHandler2(this);
	StepListener alertListener = new InviteAlertListener(this);
	
	/**
	 * When s is given (a screen being restored), page, hasMore, scroll values and mode come from
	 * it; with null, the defaults (page 1, mode 174) apply.
	 */
	public InviteContactsScreen(ConfigStore s) {
		if (s != null) {
			currentPage = (s.get("mPage") != null) ? ((Integer)s.get("mPage")).intValue() : 1;
			hasMore = (s.get("isHasMore") != null) ? ((Boolean)s.get("isHasMore")).booleanValue() : false;
			savedOffset = s.getCount();
			savedIndex = s.getIndex();
			screenMode = s.getLevel();
		}
		// Starting from an empty string means the first send fetches the invite text before
		// anything goes out.
		inviteMessage = "";
		// Mode 174 renders rows with a MenuItemView; the other modes use a MessageItem, which
		// reloadContacts relies on.
		if (screenMode == 174) {
			setTitle(StringResources.get(390));
			AppContext.getInstance().setStatus(StringResources.get(390));
			contactAdapter = new MenuItemView();
		} else {
			String title = StringResources.get(135);
			setTitle(title);
			AppContext.getInstance().setStatus(title);
			selectionModel = new MessageItem((byte) 0);
		}
		setLayout(new BorderLayout());
		setScrollable(false);
		contactList = new SelectionList();

		contactListView = new InviteListForm(this);

		contactListView.setList(this.contactList);
		contactListView.setCircular(AppData.loggingEnabled);
		contactListView.setListener((ActionListener2) this);

		contactListView.setWrapEnabled(false);
		contactListView.setEnabled(true);
		contactListView.setCyclic(false);
		contactListView.setScrollable(false);
		addComponent((Object) "Center", contactListView);

		// The search bar is built in every mode, because keyPressed and reloadContacts use it, but
		// it is laid out only outside mode 174.
		this.bottomBar = new SearchPanel(contactListView, this);

		if (!AppData.loggingEnabled && screenMode != 174) {
			contactListView.setTaskListener(commandHandler);
		}
		if (screenMode != 174) {
			addComponent((Object) "North", bottomBar);
		}

		// Mode 174 gets paging soft keys; the other modes get the send/back menu, starting with
		// nothing selected.
		if (screenMode == 174) {
			updateSoftKeys();
		} else {
			updateMenu(false);
		}

		setCommandListener((ActionListener2) this);
		getStyle().setBackgroundColor(15000804);
	}

	/**
	 * keyPressed sets hasPendingKey just before passing a key to the search bar. The next call is then
	 * routed to the bar once instead of to the superclass, and the flag clears itself.
	 */
	public final void keyReleased(int width) {
		if (hasPendingKey) {
			hasPendingKey = false;
			bottomBar.keyReleased(width);
			return;
		}

		super.keyReleased(width);
	}

	public final void keyPressed(int keyCode) {
		// With an empty view every key is swallowed, including soft keys.
		if (contactListView.isEmpty()) {
			return;
		}

		if (screenMode != 174) {
			// With the search bar focusable, auto-search on and rows present, key -2 jumps to the
			// first row. Keys -3 and -4 go to the superclass only when search text is present;
			// otherwise they fall through to the checks below.
			if (bottomBar.isFocusable() && bottomBar.isAutoSearch() && (contactListView.getModel().size() > 0)) {
				if (keyCode == -2) {
					contactListView.setSelectedIndex(0);
					contactListView.setTopIndex(0);
					contactListView.resetScroll();
					contactListView.setTopVisible(true);
					return;
				}
				if ((keyCode == -3) || (keyCode == -4)) {
					if (!bottomBar.isBlank()) {
						super.keyPressed(keyCode);
						return;
					}
				}
			} else if ((contactListView.getModel().size() == 0) && ((keyCode == -1) || (keyCode == -2))) {
				return;
			}

			// Navigation and soft-key codes, and any key while the model is empty, keep their
			// default handling.
			if (((keyCode == -10) || (keyCode == 10) || (keyCode == -6) || (keyCode == -7) || (keyCode == -5) || (keyCode == -2) || (keyCode == -1))
					|| (contactListView.getModel().size() <= 0)) {
				super.keyPressed(keyCode);
				return;
			}

			// With auto-search on, the first typed key only makes the bar focusable and is
			// consumed; afterwards 32 (search active) or 48 (search inactive) toggles search
			// without being typed.
			if ((bottomBar != null) && (bottomBar.isAutoSearch())) {
				if (!bottomBar.isFocusable()) {
					bottomBar.enableSearch();
					return;
				}

				if (bottomBar.isSearchActive()) {
					if (keyCode == 32) {
						bottomBar.enableSearch();
						return;
					}
				} else if (keyCode == 48) {
					bottomBar.enableSearch();
					return;
				}

			}
			// Set before the call so the follow-up keyReleased goes to the search bar.
			hasPendingKey = true;
			bottomBar.keyPressed(keyCode);
			return;
		}

		// In mode 174 every key keeps its default handling.
		super.keyPressed(keyCode);
	}

	/**
	 * With isSingleSelection the send button appears both in the menu and among the search bar's
	 * buttons; otherwise the bar gets the placeholder. Back and the placeholder are always in the
	 * menu.
	 */
	final void updateMenu(boolean isSingleSelection) {
		Vector menuItems = new Vector();
		Vector buttonItems = new Vector();
		if (isSingleSelection) {
			menuItems.addElement(sendButton);
			buttonItems.addElement(sendButton);
		} else {
			buttonItems.addElement(emptyCommandAlt);
		}
		if (bottomBar != null) {
			bottomBar.updateResults(buttonItems, null);
		}
		menuItems.addElement(backButton);
		menuItems.addElement(emptyCommand);
		KeyUtil.setSoftKeysVisible(false);
		getMenu().setCommands(menuItems);
	}

	/**
	 * For example, on page 2 with hasMore true the soft commands are select, next, previous, back
	 * and the placeholder; on page 1 with hasMore false only select, back and the placeholder
	 * remain.
	 */
	private void updateSoftKeys() {
		if (screenMode == 174) {
			Vector softCommands = new Vector();
			softCommands.addElement(selectButton);
			if (hasMore) {
				softCommands.addElement(nextPageButton);
			}
			if (currentPage > 1) {
				softCommands.addElement(prevPageButton);
			}
			softCommands.addElement(backButton);
			softCommands.addElement(emptyCommand);
			KeyUtil.setSoftKeysVisible(true);
			getMenu().setCommands(softCommands);
		}

		// The placeholder gets a label only when the list has rows and AppData.loggingEnabled is
		// off.
		if ((contactList.size() > 0) && (!AppData.loggingEnabled)) {
			getMenu().setLabel(StringResources.get(231), emptyCommand);
		} else {
			getMenu().setLabel("", emptyCommand);
		}
	}

	protected final void onStart() {
		super.onStart();
		AppController.postRefreshEvent();
	}

	/**
	 * Runs its setup only on the first show. Mode 174 reuses the page cached in SessionCache, so
	 * returning from a friend does not refetch. Other modes ask GroupManager to refresh, and
	 * results come back through taskListener.
	 */
	protected final void onShown() {
		if (firstShow) {
			firstShow = false;
			GroupManager.getInstance().setListener(taskListener);
			if (screenMode == 174) {
				if (SessionCache.getInstance().getListG() != null) {
					showContacts(SessionCache.getInstance().getListG());
					return;
				}
				loadFriendsPage(currentPage);
			} else {
				contactListView.setHint(StringResources.get(146));
				GroupManager.getInstance().refresh();
			}
		}
	}

	/**
	 * Builds a new SelectionList each time and gives the same friendsToInvite vector to the list,
	 * the view and the search bar, so filtering works on the rows shown. With no rows, the view
	 * gets a hint or a message depending on ByteCodec.hasNetwork and AppData.isOffline.
	 */
	public final void reloadContacts() {
		this.contactList = new SelectionList();

		this.contactListView.setLoading(true);
		this.contactListView.reset();

		this.selectionModel.setListener(contactListView);
		this.contactListView.setRenderer(this.selectionModel);
		this.contactListView.setList(this.contactList);
		this.contactList.setItems(friendsToInvite);
		this.contactListView.setItems(friendsToInvite);

		this.bottomBar.setEntries(friendsToInvite);

		if (friendsToInvite.isEmpty()) {
			if (ByteCodec.hasNetwork()) {
				if (AppData.isOffline()) {
					this.contactListView.setHint(StringResources.get(146));
				} else {
					this.contactListView.showMessage(StringResources.get(167), Resources.getImage("11"));
				}
			} else {
				this.contactListView.setHint(StringResources.get(146));
			}
		}
		this.contactListView.refresh();
		if (contactList.size() > 0) {
			getMenu().setLabel(StringResources.get(231), emptyCommand);
		} else {
			getMenu().setLabel("", emptyCommand);
		}
	}

	/**
	 * Clears the rows and marks the view busy before the reply comes. The new request id makes
	 * onLoaded ignore any page request still in flight.
	 */
	private void loadFriendsPage(int page) {
		loadingInProgress = true;
		Vector emptyList = new Vector();

		this.contactList.setItems(emptyList);

		this.contactListView.setBusy(true);
		this.contactListView.setItems(emptyList);
		this.contactListView.setHint(StringResources.get(146));

		FriendRequestsPage req = new FriendRequestsPage(this, 50, page);
		pendingFriendRequestId = AppData.nextId();
		req.setRequestId(pendingFriendRequestId);
		RequestQueue.getInstance().enqueue(req);
	}

	/**
	 * A null or empty vector shows message 406. Otherwise each element is cast to
	 * TimestampedMessage while being copied, then shown, and a ListRefreshTask is posted.
	 */
	final void showContacts(Vector data) {
		if ((data != null) && (!data.isEmpty())) {
			this.contactAdapter.setListener(this.contactListView);
			this.contactListView.setList(this.contactList);
			this.contactListView.setRenderer(this.contactAdapter);
			Vector friendsList = new Vector();
			int itemCount = data.size();
			for (int loop = 0; loop < itemCount; loop++) {
				friendsList.addElement((TimestampedMessage) data.elementAt(loop));
			}
			if (friendsList.isEmpty()) {
				this.contactListView.showMessage(StringResources.get(391), Resources.getImage("11"));
				updateSoftKeys();
				return;
			}
			this.contactList.setItems(friendsList);
			this.contactListView.setItems(friendsList);
			updateSoftKeys();
			AppContext.getInstance().post(new ListRefreshTask(this));
		} else {
			this.contactListView.showMessage(StringResources.get(406), Resources.getImage("11"));
			updateSoftKeys();
		}
	}

	/**
	 * Replies whose id no longer matches are dropped, but loadingInProgress is still cleared for
	 * any page reply.
	 */
	public final void onLoaded(ApiRequest response) {
		ApiRequest rpg = response;
		if ((rpg instanceof FriendRequestsPage)) {
			if (rpg.getRequestId() == pendingFriendRequestId) {
				AppController.getAlertHandler().dismiss();
				GroupManager.getInstance().setBusy(true);

				FriendRequestsPage request = (FriendRequestsPage) rpg;
				Vector requestsList = request.getRequests();
				// Until an empty page past the end has been seen, hasMore comes straight from the
				// response's !isLastPage(). After that it is derived from lastPageCount.
				if (lastPageCount < 0) {
					this.hasMore = !request.isLastPage();
				} else {
					this.hasMore = (currentPage < lastPageCount);
				}
				// Page 1 is always shown, even when empty, so showContacts can show its empty
				// message. A later page is shown only if it has rows.
				if (currentPage == 1) {
					SessionCache.getInstance().setListG(requestsList);
					showContacts(requestsList);
				} else if ((requestsList != null) && (!requestsList.isEmpty())) {
					SessionCache.getInstance().setListG(requestsList);
					showContacts(requestsList);
				} else {
					// Trace: page 3 comes back empty, so currentPage becomes 2, lastPageCount 2
					// and hasMore false, and the cached page-2 rows are shown again. Loading page
					// 1 later gives hasMore = 1 < 2, which is true.
					showInfo(StringResources.get(84), StringResources.get(392));
					currentPage -= 1;
					lastPageCount = currentPage;
					hasMore = false;
					showContacts(SessionCache.getInstance().getListG());
				}
				GroupManager.getInstance().setLatestTime(request.getLatestTime());
			}
			loadingInProgress = false;
		} else if ((rpg instanceof SendInviteRequest)) {
			if (rpg.getRequestId() == pendingMessageRequestId) {
				AppController.getAlertHandler().dismiss();

				SendInviteRequest request = (SendInviteRequest) rpg;
				// The remaining free-invite count in AppData.maxRetries is refreshed from the
				// reply; sendInvitation uses it to refuse sending at 0 or below.
				AppData.maxRetries = request.getInviteCount();
				String message = StringResources.get(234);
				message = message + " Bạn còn " + AppData.maxRetries + " tin nhắn miễn phí.";
				AppController.getAlertHandler().show(StringResources.get(176), message, AlertType.INFO, new InviteSentListener(this));
			}
		} else if ((rpg instanceof InviteMessageRequest)) {
			if (rpg != null) {
				if (rpg.getRequestId() == pendingMessageRequestId) {
					// An empty or missing server text falls back to AppController's share text
					// before sending goes on.
					this.inviteMessage = ((InviteMessageRequest) rpg).getMessage();
					if ((this.inviteMessage == null) || (this.inviteMessage.length() == 0)) {
						this.inviteMessage = AppController.getInstance().buildShareText();
					}
					sendInviteMessage();
				}
			}
		}
	}

	/**
	 * An error only unblocks the page commands; no alert is shown.
	 */
	public final void onError(ApiRequest response) {
		loadingInProgress = false;
	}

	public final void onCancel(ApiRequest response) {
		ApiRequest rpg = response;
		String message;
		if ((rpg instanceof FriendRequestsPage)) {
			loadingInProgress = false;
			if (rpg.getRequestId() == pendingFriendRequestId) {
				int errorCode = rpg.getErrorCode();
				// When showErrorAlert returns true the alert has been handled there, and this
				// method adds nothing.
				if (AppController.showErrorAlert(errorCode)) {
					return;
				}
				message = StringResources.get(94);
				message = message + ByteCodec.describeError(rpg.getErrorCode());
				AppController.getAlertHandler().show(StringResources.get(84), message, AlertType.ERROR, new ClearSelectionListener(this));
			}
		} else if ((rpg instanceof SendInviteRequest)) {
			if (rpg.getRequestId() == pendingMessageRequestId) {
				SendInviteRequest request = (SendInviteRequest) rpg;
				int errorCode = rpg.getErrorCode();
				if (AppController.showErrorAlert(errorCode)) {
					return;
				}

				// Error 2013 reports a count: 0 or less shows message 415, and a positive count is
				// placed between messages 418 and 419. Any other code shows 416.
				if (errorCode == 2013) {
					AppData.maxRetries = request.getInviteCount();
					if (AppData.maxRetries <= 0) {
						message = StringResources.get(415);
					} else {
						message = StringResources.get(418) + AppData.maxRetries + StringResources.get(419);
					}
				} else {
					message = StringResources.get(416);
				}
				AppController.getAlertHandler().showAlert(StringResources.get(176), message, 1, alertListener);
			}
		} else if ((rpg instanceof InviteMessageRequest)) {
			if (rpg != null) {
				if (rpg.getRequestId() == pendingMessageRequestId) {
					// A cancelled text fetch still sends, using the share text.
					this.inviteMessage = AppController.getInstance().buildShareText();
					sendInviteMessage();
				}
			}
		}
	}

	public static void showInfo(String title, String message) {
		AppController.getAlertHandler().show(title, message, AlertType.INFO, null);
	}

	/**
	 * Shows a confirm alert first, then passes the accept or decline on to GroupManager;
	 * ResetIndexListener handles the alert's result.
	 */
	final void handleRequest(TimestampedMessage it, boolean accept) {
		if (it != null) {
			AppController.getAlertHandler().showConfirm(StringResources.get(146), StringResources.get(56), 0, new ResetIndexListener(this));
			GroupManager.getInstance().respondRequest(it, accept);
		}
	}

	/**
	 * Sends only when the text is non-null, the view has a selection and at least one row is
	 * checked. With AppData.maxRetries at 0 or below it shows message 415 instead. Otherwise it
	 * enqueues a SendInviteRequest carrying the comma-joined phones.
	 */
	final void sendInvitation() {
		String message;
		if (inviteMessage != null) {
			if (this.contactListView.hasSelection()) {
				this.selectedFriends = this.contactListView.getCheckedItems();
				if ((this.selectedFriends != null) && (!this.selectedFriends.isEmpty())) {
					if (AppData.maxRetries <= 0) {
						message = StringResources.get(415);
						AppController.getAlertHandler().showAlert(StringResources.get(176), message, 1, alertListener);
					} else {
						AppController.getAlertHandler().showProgress(StringResources.get(146), "Đang gửi lời mời đến bạn bè của bạn...", 3,
						        alertListener);

						SendInviteRequest req = new SendInviteRequest(getFriendNames(false), inviteMessage, 1, this);
						pendingMessageRequestId = AppData.nextId();
						req.setRequestId(pendingMessageRequestId);
						RequestQueue.getInstance().enqueue(req);
					}
				} else {
					showInfo(StringResources.get(84), StringResources.get(436));
				}
			}
		}
	}

	public final void actionPerformed(UiEvent command) {
		if (command.getItem() != null) {
			int commandId = command.getItem().getId();

			if (commandId == -104) {
				// Leaving drops the cached page and both pending ids, so late replies are ignored,
				// and unregisters from GroupManager.
				SessionCache.getInstance().clearListG();

				pendingMessageRequestId = -1;
				pendingFriendRequestId = -1;

				GroupManager.getInstance().setListener((ItemSelectionListener) null);
				AppController.getInstance().clearSession();
			} else if ((commandId == -1115) && (!loadingInProgress)) {
				// Going back from page 1 does nothing.
				if (currentPage > 1) {
					currentPage -= 1;
					loadFriendsPage(currentPage);
				}
			} else if ((commandId == -1116) && (!loadingInProgress)) {
				currentPage += 1;
				loadFriendsPage(currentPage);
			} else if ((commandId == -114) && (!loadingInProgress)) {
				loadFriendsPage(currentPage);
			} else if ((commandId == -1117) && (inviteMessage != null)) {
				if (this.contactListView.hasSelection()) {
					this.selectedFriends = this.contactListView.getCheckedItems();
					if ((this.selectedFriends == null) || (this.selectedFriends.isEmpty())) {
						showInfo(StringResources.get(84), StringResources.get(436));
					} else {
						String message = getFriendNames(true);
						message = "Bạn có muốn gửi lời mời đến " + message + "?";
						AppController.getAlertHandler().showDetailedAlert(StringResources.get(52), message, StringResources.get(232),
						        StringResources.get(50), commandId, new InviteConfirmListener(this));
					}
				}
			}
		}

		// Runs after the command checks above, so one event can trigger both. A row with id -113
		// acts as a "next page" row; any other row opens a three-entry menu (ids 1001 to 1003)
		// that RequestMenuListener handles.
		if ((command.getView() instanceof InviteListForm)) {
			TimestampedMessage item = (TimestampedMessage) this.contactListView.getSelectedItem();
			if ((item != null) && (item.getId() != -113L)) {
				ChatOptionsScreen menu = new ChatOptionsScreen(StringResources.get(437));
				ImageEntry viewContactCmd = new ImageEntry(StringResources.get(397), 1001);
				ImageEntry sendMessageCmd = new ImageEntry(StringResources.get(398), 1002);
				ImageEntry acceptFriendCmd = new ImageEntry(StringResources.get(267), 1003);
				menu.addItem(viewContactCmd);
				menu.addItem(sendMessageCmd);
				menu.addItem(acceptFriendCmd);

				menu.setListener(new RequestMenuListener(this, menu, item));
				menu.show();
			} else if ((item != null) && (item.getId() == -113L)) {
				currentPage += 1;
				loadFriendsPage(currentPage);
			}
		}
	}

	public final void onCleared() { onSelectionChanged(); }

	/**
	 * Mode 175 rebuilds the list from friendsToInvite each time the selection is cleared or
	 * changed.
	 */
	public final void onSelectionChanged() {
		this.contactListView.activate();
		if (screenMode == 175) {
			reloadContacts();
		}
	}

	private void clearSelection() {
		if (this.selectedFriends != null) {
			this.selectedFriends.removeAllElements();
		}
	}

	/**
	 * Display names are joined with ", ", phones with ","; null or empty entries are skipped. For
	 * example, phones "a" and "b" give "a,b". A null selection gives "".
	 */
	private String getFriendNames(boolean isDisplayName) {
		if (this.selectedFriends != null) {
			StringBuffer buf = new StringBuffer();
			if (isDisplayName) {
				for (int i = 0; i < this.selectedFriends.size(); i++) {
					ChatThread info = (ChatThread) this.selectedFriends.elementAt(i);
					String name = info.getDisplayName();
					if ((name != null) && (!"".equals(name))) {
						buf.append(name);
						if (i != this.selectedFriends.size() - 1) {
							buf.append(", ");
						}
					}
				}
			} else {
				for (int i = 0; i < this.selectedFriends.size(); i++) {
					ChatThread info = (ChatThread) this.selectedFriends.elementAt(i);
					String phone = info.getPhone();
					if ((phone != null) && (!"".equals(phone))) {
						buf.append(phone);
						if (i != this.selectedFriends.size() - 1) {
							buf.append(",");
						}
					}
				}
			}
			return buf.toString();
		}
		return "";
	}

	private void sendInviteMessage() {
		// With no text yet, it shows a wait alert and fetches the text. The reply comes back
		// through onLoaded or onCancel, which call this method again with the text filled in.
		if ((this.inviteMessage == null) || ("".equals(this.inviteMessage))) {
			AppController.getAlertHandler().showConfirm(StringResources.get(203), StringResources.get(201), this.alertListener);

			InviteMessageRequest req = new InviteMessageRequest(getFriendNames(false), this);
			pendingMessageRequestId = AppData.nextId();
			req.setRequestId(pendingMessageRequestId);
			RequestQueue.getInstance().enqueue(req);
			return;
		}

		StringBuffer phonesBuf = new StringBuffer();

		Vector inviteNumbers = new Vector();
		// Without AppData.notifyEnabled, phones are joined for one message. With it, they are
		// collected for the SMS composer, stopping after the first phone when multi-recipient
		// sending is not supported.
		for (int i = 0; i < this.selectedFriends.size(); i++) {
			ChatThread info = (ChatThread) this.selectedFriends.elementAt(i);
			String phone = info.getPhone();
			if ((phone != null) && (!"".equals(phone))) {
				if (!AppData.notifyEnabled) {
					phonesBuf.append(phone);
					if (i != this.selectedFriends.size() - 1) {
						phonesBuf.append(",");
					}
				} else {
					inviteNumbers.addElement(phone);
					if (!SmsComposerRequest.multiRecipientSupported) {
						break;
					}
				}
			}
		}

		AppController.getAlertHandler().dismiss();
		this.contactListView.clearItems();
		if (!AppData.notifyEnabled) {
			String phone = phonesBuf.toString();
			// The mode-33 entry stores the mode, scroll state and text so the screen can be
			// rebuilt afterwards. The pending id is cleared so no reply is awaited here.
			ConfigStore instantMsg = new ConfigStore();
			instantMsg.setMode(33);
			instantMsg.setLevel(screenMode);
			instantMsg.setCount(this.contactListView.getScrollIndex());
			instantMsg.setIndex(this.contactListView.getScrollOffset());

			instantMsg.put("sendingContent", inviteMessage);
			PendingQueue.push(instantMsg);
			pendingMessageRequestId = -1;

			ConfigStore msg = new ConfigStore();
			msg.put("content", inviteMessage);
			msg.put("phone", phone);
			AppController.getInstance().sendMessage(msg);
			clearSelection();
		} else {
			SmsComposerRequest composer = new SmsComposerRequest(inviteNumbers, inviteMessage, new AddressBookErrorListener(this));
			composer.start();
		}
	}

	/**
	 * Returns false without doing anything when the list is already filled. Otherwise it keeps the
	 * pending-request phones that are not friends. For example, pending {1, 2} with friend 2 adds
	 * only 1. An exception while scanning friends is swallowed, so the phones not yet checked
	 * count as non-friends.
	 */
	private boolean collectFriendsToInvite() {
		if (!friendsToInvite.isEmpty()) {
			return false;
		}
		LongHashMap respond = GroupManager.getInstance().getPendingRequests();
		SynchronizedIndexMap mContactsInfo = GroupManager.getInstance().getFriends();

		LongHashMap mapContactsInfo = new LongHashMap();
		try {
			for (int i = 0; i < mContactsInfo.size(); i++) {
				PhoneNumber phoneNumber = (PhoneNumber) mContactsInfo.getAt(i);
				long phone = phoneNumber.getValue();
				if (respond.containsKey(phone)) {
					mapContactsInfo.put(phone, lockObject);
				}
			}
		} catch (Exception e) {
		}

		HashEntryIterator iter = respond.keys();
		while (iter.hasMoreElements()) {
			long phone = iter.nextKey();
			if (!mapContactsInfo.containsKey(phone)) {
				PhoneNumber contactInfo = new PhoneNumber();
				contactInfo.setDisplayText(respond.get(phone).toString());
				contactInfo.setValue(phone);
				ByteCodec.appendTo(friendsToInvite, contactInfo);
			}
		}
		return true;
	}

	/**
	 * Static helpers through which the listener classes built in this screen read and reset its
	 * private state.
	 */
	static int getScreenMode(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.screenMode;
	}

	static SearchPanel getBottomBar(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.bottomBar;
	}

	static InviteListForm getContactListView(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.contactListView;
	}

	static MenuEntry getEmptyCommand(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.emptyCommand;
	}

	static int getSavedIndex(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.savedIndex;
	}

	static int getSavedOffset(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.savedOffset;
	}

	/**
	 * Sets savedIndex to 0 whatever i is, and returns 0.
	 */
	static int resetSavedIndex(InviteContactsScreen mSelectContactsForm, int i) {
		return mSelectContactsForm.savedIndex = 0;
	}

	/**
	 * Sets savedOffset to 0 whatever i is, and returns 0.
	 */
	static int resetSavedOffset(InviteContactsScreen mSelectContactsForm, int i) {
		return mSelectContactsForm.savedOffset = 0;
	}

	static void clearSelectedFriends(InviteContactsScreen mSelectContactsForm) {
		mSelectContactsForm.clearSelection();
	}

	static int getCurrentPage(InviteContactsScreen mSelectContactsForm) {
		return mSelectContactsForm.currentPage;
	}

	static int resetPendingMessageRequestId(InviteContactsScreen mSelectContactsForm, int i) {
		return mSelectContactsForm.pendingMessageRequestId = -1;
	}

	/**
	 * Rows with id 0 are ignored. The pushed resume entry stores page and hasMore under the keys
	 * the constructor reads back. Both pending ids are cleared before the friend request, built
	 * with level 173, goes to AppController.
	 */
	static void openSelectedFriend(InviteContactsScreen instance) {
		ChatThread item = asSender(instance.contactListView.getSelectedItem());
		if ((item != null) && (item.getId() != 0L)) {
			ConfigStore navigate = new ConfigStore();
			navigate.setMode(33);
			navigate.setLevel(instance.screenMode);
			navigate.put("FRIEND", item);
			navigate.put("mPage", new Integer(instance.currentPage));
			navigate.put("isHasMore", instance.hasMore ? Boolean.TRUE : Boolean.FALSE);
			navigate.setCount(instance.contactListView.getScrollIndex());
			navigate.put("isWaitingToMakeFriend", Boolean.TRUE);
			navigate.setIndex(instance.contactListView.getScrollOffset());
			PendingQueue.push(navigate);
			instance.pendingMessageRequestId = -1;
			instance.pendingFriendRequestId = -1;

			ConfigStore request = new ConfigStore();
			request.setLevel(173);
			request.put("FRIEND", item);
			request.put("isWaitingToMakeFriend", Boolean.TRUE);
			AppController.getInstance().sendFriendRequest(request);
		}
	}

	/**
	 * A friend-request row (mode 174) stands for its sender, as a Friend with the sender's id and
	 * name; the other rows are contacts already.
	 */
	private static ChatThread asSender(Object row) {
		if (row instanceof TimestampedMessage) {
			Friend sender = new Friend();
			sender.setId(((TimestampedMessage) row).getUserId());
			sender.setName(((TimestampedMessage) row).getDisplayName());
			return sender;
		}
		return (ChatThread) row;
	}

	static boolean loadFriendsToInvite(InviteContactsScreen instance) {
		return instance.collectFriendsToInvite();
	}

	/**
	 * Stores the given text and returns it; a null value makes the send command do nothing.
	 */
	static String setInviteMessage(InviteContactsScreen instance, String paramString) {
		return instance.inviteMessage = paramString;
	}

	/**
	 * Lets a listener run the same send path that follows an InviteMessageRequest reply.
	 */
	static void sendPendingInvite(InviteContactsScreen instance) {
		instance.sendInviteMessage();
	}
}
