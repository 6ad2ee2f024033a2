/*
 * Shows a friend picker whose behaviour is chosen by the state code in the ConfigStore it is built
 * with: 164 is the searchable browse list, 1652 a single category page, 165 and 1653 multi-select
 * lists from the local roster, 1651 a pick-to-match list, and any other code a plain single pick.
 * The constructor reads the arguments, builds the commands, the search bar and the list, and
 * registers friendListener with Flags. onShow starts the first load once, either from the
 * GroupManager roster or from SessionCache with a FriendResultSink request when the cache is
 * empty, and showFriendResults installs fetched lists. prepareLoading sets busy before each load
 * and showFriendResults or clearBusy clear it, so paging, refresh and search typing are ignored in
 * between. Moving to another page, category or detail screen first pushes a ConfigStore snapshot
 * (mPage, SKEY, STIT, ICATEID) onto PendingQueue so the screen can be rebuilt in the same place.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendSelectScreen extends EditorHost
		implements SearchClearListener, ActionListener2 {
	/**
	 * actionPerformed dispatches on these command ids: -115 sends, -104 leaves, -114 reloads, and
	 * -1115 and -1116 step one page back or forward; -109 has no branch there.
	 */
	private MenuEntry btnSend;
	private MenuEntry btnOk;
	private MenuEntry btnInviteFriend;
	private MenuEntry btnPlaceholder;
	private MenuEntry btnPrevPage;
	private MenuEntry btnNextPage;

	private FriendSelectListView friendList;
	private SelectionList friendListModel;
	private ListDecorator searchResultsAdapter;
	private ListDecorator defaultAdapter;

	/**
	 * Mode code from args.getState(), or -1 without arguments, which takes the default branches
	 * everywhere.
	 */
	private int sourceType;
	private int sourceCategory;
	private int sourceSubtype;
	/**
	 * recommendTarget is filled only in mode 165 and friendToMatch only in mode 1651, and the id
	 * of whichever is set becomes excludedUserId.
	 */
	private Form recommendTarget;
	private ChatThread friendToMatch;
	/**
	 * Stays -1 unless a target was passed; loadFriendList leaves this id out of the list along
	 * with the current user.
	 */
	private long excludedUserId;
	private SearchPanel searchBar;

	/**
	 * An empty key means no search is active; the key travels between instances under SKEY.
	 */
	private String searchKey;
	private String title;
	private int cateId;
	/**
	 * Only set in mode 1653; users whose ids are keys here are left out of loadFriendList.
	 */
	private LongHashMap filterList;

	/**
	 * One-based page number, carried across instances under mPage.
	 */
	private int pageNo;
	/**
	 * A result holding at least this many entries sets hasMore, which enables the Next command.
	 */
	private int pageSize;
	private boolean firstLoad;
	private Vector recommendList;
	private String loadingPrefix;
	/**
	 * Id of the packet queued by recommendFriends; reset to -1 whenever this screen hands over to
	 * another or on a network error.
	 */
	int pendingRequestId;
	/**
	 * Once set, showNetworkError stops raising further alerts from this instance.
	 */
	boolean errorShown;
	private boolean hasMore;
	/**
	 * True from prepareLoading until showFriendResults or clearBusy runs.
	 */
	private boolean busy;
	PopupList actionPopup;
	PopupListItem blockItem;
	PopupListItem viewItem;
	PopupListItem reportItem;
	PopupListItem messageItem;
	private FriendResultSink friendListener;
	StepListener errorListener;

	public FriendSelectScreen(ConfigStore args) {
		super("");
		this.sourceType = -1;
		this.sourceCategory = -1;
		this.sourceSubtype = -1;
		this.recommendTarget = null;
		this.friendToMatch = null;
		this.excludedUserId = -1L;
		this.filterList = null;
		this.pageNo = 1;
		this.pageSize = 50;
		this.firstLoad = true;
		this.recommendList = new Vector();
		this.loadingPrefix = StringResources.get(578);
		this.pendingRequestId = -1;
		this.errorShown = false;
		this.hasMore = false;
		this.busy = false;
		this.friendListener = new FriendResultSink(this);
		this.errorListener = new FriendSelectMenuListener(this);

		this.btnSend = new MenuEntry("Gửi", -115);
		this.btnOk = new MenuEntry(StringResources.get(26), -104);
		this.btnInviteFriend = new MenuEntry(StringResources.get(260), -114);
		this.btnPlaceholder = new MenuEntry("", -109);
		this.btnPrevPage = new MenuEntry(StringResources.get(399), -1115);
		this.btnNextPage = new MenuEntry(StringResources.get(400), -1116);

		// pageNo is forced back to 1 here, so without arguments or without mPage the screen starts
		// on the first page.
		this.pageNo = 1;
		if (args != null) {
			this.sourceType = args.getState();
			this.sourceSubtype = args.getScrollOffset();
			this.sourceCategory = args.getSelectedIndex();
			// mPage, when present, must hold an Integer or this cast throws.
			this.pageNo = args.get("mPage") != null ? ((Integer) args.get("mPage")).intValue() : 1;

			// The same vipFriendSelected key carries a Form in mode 165 and a ChatThread in mode
			// 1651.
			if (this.sourceType == 165) {
				this.recommendTarget = (Form) (args.get("vipFriendSelected") != null ? args.get("vipFriendSelected") : null);
			} else if (this.sourceType == 1651) {
				this.friendToMatch = (ChatThread) (args.get("vipFriendSelected") != null ? args.get("vipFriendSelected") : null);
			} else if (this.sourceType == 1653) {
				this.filterList = (LongHashMap) (args.get("filterListFriendChoose") != null ? args.get("filterListFriendChoose") : null);
			}

			this.searchKey = args.get("SKEY") != null ? (String) args.get("SKEY") : "";
			this.title = args.get("STIT") != null ? (String) args.get("STIT") : "";
			this.cateId = args.get("ICATEID") != null ? ((Integer) args.get("ICATEID")).intValue() : -1;
		}

		if (this.recommendTarget != null) {
			this.excludedUserId = this.recommendTarget.getId();
		} else if (this.friendToMatch != null) {
			this.excludedUserId = this.friendToMatch.getId();
		}

		// Mode 164 replaces any passed title with a resource string, 1652 keeps the STIT title,
		// and every other mode gets the fixed default title and OK plus Send or placeholder
		// commands.
		switch (this.sourceType) {
			default:
				this.buildDefaultCommands();
				this.title = "Chọn bạn";
				break;
			case 164:
				this.buildFirstPageCommands();
				this.title = StringResources.get(379);
				break;
			case 1652:
				this.buildFirstPageCommands();
		}

		AppContext eng = AppContext.getInstance();
		eng.post(this.title);
		this.setTitle(this.title);
		// The title is posted to AppContext and stored, but the screen's own title bar stays
		// hidden.
		this.setTitleVisible(false);

		BorderLayout sp = new BorderLayout();
		this.setLayout(sp);

		this.searchResultsAdapter = new ListDecorator();
		this.defaultAdapter = new ListDecorator();
		this.friendListModel = new SelectionList();
		this.friendList = new FriendSelectListView(this);
		this.friendList.setModel(this.friendListModel);
		this.friendList.setSelectable(true);
		this.friendList.setActionListener((ActionListener2) this);
		this.friendList.setWrapAround(false);
		this.friendList.setScrollable(true);
		this.friendList.setHighlight(false);
		this.friendList.setBorderVisible(false);
		// The search panel filters friendList and reports clearing back to this screen.
		this.searchBar = new SearchPanel(this.friendList, this);

		// Only mode 164 allows typing a search, and a key restored from SKEY is put back into the
		// field.
		if (this.sourceType == 164) {
			this.searchBar.enableSearch();
			if (this.searchKey.length() != 0) {
				this.searchBar.setQuery(this.searchKey);
			}

			this.friendList.requestFocus();
		}

		this.add((Object) "North", this.searchBar);
		this.add((Object) "Center", this.friendList);
		this.setCommandListener((ActionListener2) this);
		this.getStyle().setBackgroundColor(3094848);
		// This listener stays registered until the -104 command unregisters it.
		Flags.getInstance().setListener(this.friendListener);
	}

	/**
	 * While a search key is set only OK and the placeholder are offered; otherwise refresh, Next
	 * when hasMore and Prev when pageNo > 1 come first, so page 2 with 50 results of 50 gives
	 * refresh, Next, Prev, OK, placeholder.
	 */
	private void buildFirstPageCommands() {
		Vector commands = new Vector();
		if (this.searchKey.length() == 0) {
			commands.addElement(this.btnInviteFriend);
			if (this.hasMore) {
				commands.addElement(this.btnNextPage);
			}

			if (this.pageNo > 1) {
				commands.addElement(this.btnPrevPage);
			}
		}

		commands.addElement(this.btnOk);
		commands.addElement(this.btnPlaceholder);
		this.getMenu().setCommands(commands);
	}

	/**
	 * Modes 165 and 1653, the multi-select ones, get Send next to OK; the others get the
	 * placeholder.
	 */
	final void buildDefaultCommands() {
		Vector commands = new Vector();
		commands.addElement(this.btnOk);
		if (this.sourceType != 165 && this.sourceType != 1653) {
			commands.addElement(this.btnPlaceholder);
		} else {
			commands.addElement(this.btnSend);
		}

		this.getMenu().setCommands(commands);
	}

	/**
	 * firstLoad makes the load run on the first show only, so coming back to this screen keeps the
	 * list already shown.
	 */
	protected final void onShow() {
		if (FriendSelectScreen.this.firstLoad) {
			FriendSelectScreen.this.firstLoad = false;
			switch (FriendSelectScreen.this.sourceType) {
				case 164:
					FriendSelectScreen.this.prepareLoading();
					// The cache-aware path is taken only when AppData.showPreview and
					// AppData.showOnline are both set; otherwise page 1 is requested directly.
					if (AppData.showPreview && AppData.showOnline) {
						FriendSelectScreen.this.loadSearchResults(false);
					} else {
						FriendResultSink.request(FriendSelectScreen.this.friendListener, 1, FriendSelectScreen.this.pageSize);
					}
					break;
				case 1652:
					FriendSelectScreen.this.prepareLoading();
					FriendSelectScreen.this.loadCategoryPage(FriendSelectScreen.this.cateId, false);
					break;
				default:
					FriendSelectScreen.this.prepareLoading();
					FriendSelectScreen.this.loadFriendList();
			}
		}
	}

	/**
	 * A search uses the SessionCache item slot -12 and requests the current pageNo, while the
	 * unsearched list uses the ListH cache and always requests page 1; reload empties the cache
	 * first so the request is forced.
	 */
	private void loadSearchResults(boolean reload) {
		if (FriendSelectScreen.this.searchKey.length() != 0) {
			if (reload) {
				SessionCache.getInstance().clearItems();
			}

			if (SessionCache.getInstance().getItems(-12) != null) {
				FriendSelectScreen.this.showFriendResults(SessionCache.getInstance().getItems(-12), false);
			} else {
				FriendResultSink.request(FriendSelectScreen.this.friendListener, FriendSelectScreen.this.pageNo, FriendSelectScreen.this.pageSize);
			}
		} else {
			if (reload) {
				SessionCache.getInstance().clearListH();
			}

			if (SessionCache.getInstance().getListH() != null) {
				FriendSelectScreen.this.showFriendResults(SessionCache.getInstance().getListH(), false);
			} else {
				FriendResultSink.request(FriendSelectScreen.this.friendListener, 1, FriendSelectScreen.this.pageSize);
			}
		}
	}

	/**
	 * The cache is keyed by category only, not by page, so the paging commands pass refresh = true
	 * to skip a cached copy of another page and fetch pageNo.
	 */
	private void loadCategoryPage(int cateId, boolean refresh) {
		if (refresh) {
			SessionCache.getInstance().clearItems();
		}

		if (SessionCache.getInstance().getItems(cateId) != null) {
			FriendSelectScreen.this.showFriendResults(SessionCache.getInstance().getItems(cateId), false);
		} else {
			FriendResultSink.request(FriendSelectScreen.this.friendListener, FriendSelectScreen.this.pageNo, FriendSelectScreen.this.pageSize);
		}
	}

	/**
	 * An empty message shows nothing; a null message throws from equals.
	 */
	static void showInfoAlert(String alertTitle, String message) {
		if (!message.equals("")) {
			AppController.getAlertHandler().showAlert(alertTitle, message, AlertType.INFO, (StepListener) null);
		}
	}

	/**
	 * Saves this screen's position on PendingQueue, then opens a new picker in mode 165 for the
	 * same recommendTarget.
	 */
	final void returnWithState() {
		ConfigStore args = new ConfigStore();
		args.setType(31);
		args.setState(this.sourceType);
		args.setViewState(this.friendList.getScrollOffset());
		args.setSelectedIndex(this.friendList.getSelectedIndex());
		args.put("mPage", new Integer(this.pageNo));
		if (this.searchKey.length() != 0) {
			args.put("SKEY", this.searchKey);
		}

		if (this.sourceType == 1652) {
			args.put("STIT", this.title);
			args.put("ICATEID", new Integer(this.cateId));
		}

		PendingQueue.push(args);
		this.pendingRequestId = -1;
		ConfigStore newArgs = new ConfigStore();
		newArgs.setType(31);
		newArgs.setState(165);
		newArgs.put("vipFriendSelected", this.recommendTarget);
		AppController.getInstance().openFriendPicker(newArgs);
	}

	/**
	 * Any pending request is dropped and the open alert dismissed before the single error alert is
	 * raised with errorListener.
	 */
	public final void showNetworkError() {
		this.pendingRequestId = -1;
		AppController.getAlertHandler().dismiss();
		if (!this.errorShown) {
			this.errorShown = true;
			AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), -2, FriendSelectScreen.this.errorListener);
		}
	}

	/**
	 * Builds the list from the GroupManager roster; multi-select mode (165 or 1653) also hides
	 * users that Flags reports as watched.
	 */
	private void loadFriendList() {
		boolean countMode = this.sourceType == 165 || this.sourceType == 1653;
		// A new model is made on each call, so earlier checks and items are discarded.
		this.friendListModel = new SelectionList();
		this.friendList.reset();
		this.friendList.setMultiSelect(countMode);
		this.defaultAdapter.attach(this.friendList);
		this.friendList.setDecorator((Clickable) this.defaultAdapter);
		this.friendList.setModel(this.friendListModel);

		Vector friends = new Vector();
		GroupManager.getInstance();
		SynchronizedIndexMap contacts = GroupManager.getInstance().getFriends();
		int contactCount = contacts.size();

		for (int i = 0; i < contactCount; ++i) {
			PhoneNumber contact = (PhoneNumber) contacts.getAt(i);
			long userId = contact.getId();
			if (userId != AppData.currentUserId && userId != this.excludedUserId) {
				if (countMode && Flags.getInstance().isWatched(userId)) {
					continue;
				}

				if (this.filterList == null || !this.filterList.containsKey(contact.getId())) {
					friends.addElement(contact);
				}
			}
		}

		this.friendListModel.setItems(friends);
		this.friendList.setItems(friends);
		this.searchBar.setEntries(friends);
		// An empty result shows the loading text while the roster has not finished loading, and
		// the empty message once it has.
		if (friends.isEmpty()) {
			if (!GroupManager.getInstance().isLoaded()) {
				this.friendList.showLoading(StringResources.get(146));
			} else {
				this.friendList.showEmpty(StringResources.get(165), Resources.getImage("11"));
			}
		}

		this.friendList.refreshView();
	}

	/**
	 * Installs fetched results; null or empty input shows the empty state, turns hasMore off and
	 * rebuilds commands, and both branches clear busy.
	 */
	final void showFriendResults(Vector results, boolean skipMarking) {
		if (results != null && !results.isEmpty()) {
			this.friendListModel = new SelectionList();
			this.friendList.setMultiSelect(false);
			this.searchResultsAdapter.attach(this.friendList);
			this.friendList.setModel(this.friendListModel);
			this.friendList.setDecorator((Clickable) this.searchResultsAdapter);
			int resultCount = results.size();
			// Outside mode 164 the search panel filters the new results and hasMore is size >=
			// pageSize, so 50 of 50 enables Next and 49 does not; in mode 164 paging only applies
			// while a search key is set.
			if (this.sourceType != 164) {
				this.searchBar.setEntries(results);
				this.hasMore = resultCount >= this.pageSize;
			} else if (this.searchKey.length() != 0) {
				this.hasMore = resultCount >= this.pageSize;
			} else {
				this.hasMore = false;
			}

			Flags marked;
			// Unless skipMarking is set, each Form result is flagged by setReceiving with whether
			// Flags watches its id.
			if ((marked = Flags.getInstance()) != null && !skipMarking) {
				for (int i = 0; i < resultCount; ++i) {
					Object item = results.elementAt(i);
					if (item instanceof Form) {
						Form profile;
						(profile = (Form) item).setReceiving(marked.isWatched(profile.getId()));
					}
				}
			}

			this.friendListModel.setItems(results);
			// Commands are rebuilt after hasMore changes so Next and Prev match the new page.
			this.buildFirstPageCommands();
			AppContext.getInstance().post(new ResultsShownTask(this));
		} else {
			this.friendList.showEmpty(StringResources.get(167), Resources.getImage("11"));
			this.hasMore = false;
			this.buildFirstPageCommands();
		}
		this.busy = false;
	}

	/**
	 * Callers run this before every load so that busy is set before the request goes out; a
	 * non-empty list is emptied first so stale rows are not shown under the loading message.
	 */
	private void prepareLoading() {
		if (this.friendListModel.getItems() != null && !this.friendListModel.getItems().isEmpty()) {
			this.friendListModel.setItems(new Vector());
			this.friendList.setModel(this.friendListModel);
			this.friendList.setDirty(true);
			this.friendList.setItems(this.friendListModel.getItems());
			this.friendList.refreshView();
		}

		this.busy = true;
		this.friendList.showLoading(StringResources.get(146));
	}

	public final void actionPerformed(UiEvent event) {
		if (event.getCommand() != null) {
			// Leaving mode 164 or 1652 empties the caches they fill, so the next visit fetches
			// fresh data.
			if (event.getCommand().getId() == -104) {
				if (this.sourceType == 164) {
					SessionCache.getInstance().clearListH();
					SessionCache.getInstance().clearItems();
				} else if (this.sourceType == 1652) {
					SessionCache.getInstance().clearItems();
				}
				Flags.getInstance().setListener((ItemSelectionListener) null);
				this.pendingRequestId = -1;
				AppController.getInstance().goBack();
				return;
			}

			// Refresh is ignored while busy; it clears the search field, then reloads the category
			// page outside mode 164 or the browse list inside it.
			if (event.getCommand().getId() == -114 && !this.busy) {
				if (this.searchBar != null) {
					this.searchBar.reset();
				}

				this.prepareLoading();
				if (this.sourceType != 164) {
					this.loadCategoryPage(this.cateId, true);
				} else {
					this.loadSearchResults(true);
				}
			} else if (event.getCommand().getId() == -115) {
				Vector selected = this.friendList.getCheckedItems();
				if (this.recommendTarget == null) {
					ConfigStore pending;
					if (this.sourceType == 1653 && (pending = PendingQueue.peek()) != null && pending.getType() == 31) {
						if (selected != null && !selected.isEmpty()) {
							pending.put("$PROCESS_FRIEND$", selected);
						}
						AppController.getInstance().goBack();
					}
					return;
				}

				// With a target, a confirmation alert of type -6 goes to errorListener when
				// friends are checked, and an error alert when none are.
				if (selected != null && !selected.isEmpty()) {
					AppController.getAlertHandler().showAlert(StringResources.get(52), new StringBuffer().append(StringResources.get(583)).append(FriendSelectScreen.this.recommendTarget.getName()).append(StringResources.get(584)).toString(), -6, this.errorListener);
				} else {
					AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(436), AlertType.ERROR, (StepListener) null);
				}
			} else if (event.getCommand().getId() == -1115 && !this.busy) {
				// Nothing happens on the first page; prepareLoading runs before the decrement so
				// busy blocks repeated presses.
				if (this.pageNo > 1) {
					this.prepareLoading();
					--this.pageNo;
					this.loadCategoryPage(this.cateId, true);
				}
			} else if (event.getCommand().getId() == -1116 && !this.busy) {
				// No upper bound is checked here; the Next command is only offered while hasMore
				// is true.
				this.prepareLoading();
				++this.pageNo;
				this.loadCategoryPage(this.cateId, true);
			}
		} else if (event.getSource() instanceof ListView) {
			// Outside modes 164 and 1652, only mode 1651 with a match target and a selected row
			// reacts, with a -8 confirmation whose wording depends on whether Flags watches the
			// target.
			if (this.sourceType != 164 && this.sourceType != 1652) {
				ChatThread picked;
				if (this.sourceType != 1651 || this.friendToMatch == null || (picked = (ChatThread) this.friendList.getSelectedItem()) == null) {
					return;
				}

				if (Flags.getInstance().isWatched(this.friendToMatch.getId())) {
					AppController.getAlertHandler().showAlert(StringResources.get(52), new StringBuffer().append(StringResources.get(585)).append(picked.getName()).append(StringResources.get(586)).append(this.friendToMatch.getName()).append(StringResources.get(587)).toString(), -8, this.errorListener);
					return;
				}
				AppController.getAlertHandler().showAlert(StringResources.get(52), new StringBuffer().append(StringResources.get(585)).append(picked.getName()).append(StringResources.get(588)).append(this.friendToMatch.getName()).append(StringResources.get(589)).toString(), -8, this.errorListener);
				return;
			}

			Object focused;
			if ((focused = this.friendList.getSelectedItem()) instanceof favHead) {
				favHead header;
				// A category header whose total exceeds the entries shown opens that category in
				// mode 1652 after saving this screen's state; a fully shown header does nothing.
				if ((header = (favHead) focused).total > header.count) {
					int headerCateId = header.key;
					String headerTitle = header.title;
					ConfigStore backArgs;
					(backArgs = new ConfigStore()).setType(31);
					backArgs.setState(this.sourceType);
					backArgs.setSelectedIndex(this.friendList.getSelectedIndex());
					backArgs.setViewState(this.friendList.getScrollOffset());
					backArgs.put("mPage", new Integer(this.pageNo));
					if (this.searchKey.length() != 0) {
						backArgs.put("SKEY", this.searchKey);
					}
					PendingQueue.push(backArgs);
					this.pendingRequestId = -1;
					ConfigStore categoryArgs = new ConfigStore();
					categoryArgs.setState(1652);
					categoryArgs.put("STIT", headerTitle);
					categoryArgs.put("ICATEID", new Integer(headerCateId));
					AppController.getInstance().openFriendPicker(categoryArgs);
				}
				return;
			}

			// an entry with id -113 is the row that opens the next page
			Form profile;
			// Any other non-null row opens the action popup; the -113 row skips this block and
			// reaches the next-page code below.
			if ((profile = (Form) this.friendList.getSelectedItem()) == null || profile.getId() != -113L) {
				if (profile != null) {
					// A popup that is already open is hidden and replaced, so only one is visible
					// at a time.
					if (this.actionPopup == null) {
						this.actionPopup = new PopupList(StringResources.get(437), 1);
					} else {
						this.actionPopup.setVisible(false);
						this.actionPopup = new PopupList(StringResources.get(437), 1);
					}

					Vector items = new Vector();
					if (profile == null || profile.getId() == -113L) {
						return;
					}

					// Modes 164 and 1652 offer block or view depending on whether the profile is
					// watched, then report and message; other modes offer view and report.
					if (this.sourceType != 164 && this.sourceType != 1652) {
						this.viewItem = new PopupListItem(StringResources.get(375));
						this.reportItem = new PopupListItem(StringResources.get(378));
						items.addElement(this.viewItem);
						items.addElement(this.reportItem);
					} else {
						this.blockItem = new PopupListItem(StringResources.get(374));
						this.viewItem = new PopupListItem(StringResources.get(375));
						this.reportItem = new PopupListItem(StringResources.get(378));
						this.messageItem = new PopupListItem(StringResources.get(379));
						if (!Flags.getInstance().isWatched(profile.getId())) {
							items.addElement(this.blockItem);
						} else {
							items.addElement(this.viewItem);
						}

						items.addElement(this.reportItem);
						items.addElement(this.messageItem);
					}

					this.actionPopup.setListener(new FriendPopupListener(this, profile));
					if (items.isEmpty()) {
						if (this.friendList != null) {
							this.friendList.repaint();
						}
					} else {
						for (int i = 0; i < items.size(); ++i) {
							this.actionPopup.appendItem((PopupListItem) items.elementAt(i));
						}

						this.actionPopup.setVisible(true);
					}
				}
				return;
			}

			// pageNo is raised on this instance as well as in the arguments of the new picker that
			// shows the next page.
			++this.pageNo;
			ConfigStore nextPageArgs;
			(nextPageArgs = new ConfigStore()).setType(31);
			nextPageArgs.setState(this.sourceType);
			nextPageArgs.put("mPage", new Integer(this.pageNo));
			if (this.searchKey.length() != 0) {
				nextPageArgs.put("SKEY", this.searchKey);
			}

			if (this.sourceType == 1652) {
				nextPageArgs.put("STIT", this.title);
				nextPageArgs.put("ICATEID", new Integer(this.cateId));
			}
			this.pendingRequestId = -1;
			AppController.getInstance().openFriendPicker(nextPageArgs);
		}
	}

	public final MenuBar getCommandHost() {
		return this.getMenu();
	}

	/**
	 * Shows the loading warning, routing its result to errorListener.
	 */
	private void showLoadError() {
		AppController.getAlertHandler().showWarning(StringResources.get(146), StringResources.get(56), 0, this.errorListener);
	}

	/**
	 * Only mode 164 searches, and not while busy; the trimmed query is compared with searchKey so
	 * a repeat such as "ann " after "ann" sends nothing.
	 */
	public final void onSearchTextChanged() {
		if (this.sourceType == 164) {
			if (this.busy) {
				return;
			}

			String key;
			if (this.searchKey.equals(key = this.searchBar.getQuery().trim())) {
				return;
			}

			this.searchKey = key;
			// Clearing the query drops the search cache and shows the cached ListH list if there
			// is one, otherwise it reloads the browse list.
			if (key.length() == 0) {
				SessionCache.getInstance().clearItems();
				Vector vector;
				if ((vector = SessionCache.getInstance().getListH()) != null) {
					this.showFriendResults(vector, false);
					return;
				}
				this.prepareLoading();
				this.loadSearchResults(true);
			} else {
				this.prepareLoading();
				FriendResultSink.request(this.friendListener, this.pageNo, this.pageSize);
			}
		}
	}

	/**
	 * Mode 1652 shows the cached category items again, and a missing cache entry shows the empty
	 * state; other modes rebuild the roster list.
	 */
	public final void onCleared() {
		if (this.sourceType == 1652) {
			this.showFriendResults(SessionCache.getInstance().getItems(this.cateId), false);
		} else {
			this.loadFriendList();
		}
	}

	/**
	 * These static methods take the screen as an argument and read or change its private fields
	 * for other classes in the package.
	 */
	static Form setVipFriend(FriendSelectScreen screen, Form profile) {
		screen.recommendTarget = profile;
		return screen.recommendTarget;
	}

	static Form getVipFriend(FriendSelectScreen screen) {
		return screen.recommendTarget;
	}

	static int getSourceSubtype(FriendSelectScreen screen) {
		return screen.sourceSubtype;
	}

	static FriendSelectListView getFriendList(FriendSelectScreen screen) {
		return screen.friendList;
	}

	static int getSourceCategory(FriendSelectScreen screen) {
		return screen.sourceCategory;
	}

	/**
	 * Sets the field to 0 whatever value is passed; clearSourceCategory and clearBusy likewise
	 * ignore their argument.
	 */
	static int clearSourceSubtype(FriendSelectScreen screen, int value) {
		screen.sourceSubtype = 0;
		return screen.sourceSubtype;
	}

	static int clearSourceCategory(FriendSelectScreen screen, int value) {
		screen.sourceCategory = 0;
		return screen.sourceCategory;
	}

	/**
	 * Does nothing for a null profile; with confirmed set it shows the loading warning and removes
	 * the profile from Flags, otherwise it asks first in a type 505 dialog, adding an extra note
	 * when the profile is already a friend.
	 */
	static void removeVipFriend(final FriendSelectScreen screen, boolean confirmed, final Form profile) {
		if (profile != null) {
			if (confirmed) {
				screen.showLoadError();
				Flags.getInstance().removeForm(profile);
			} else {
				String note = "";
				if (GroupManager.getInstance().isFriend(profile.getId())) {
					note = StringResources.get(403);
				}

				String dialogTitle = StringResources.get(375);
				String message = new StringBuffer().append(StringResources.get(497)).append(profile.getName()).append("\"?").append(note).toString();
				int dialogType = 505;
				AppController.getAlertHandler().showAlert(dialogTitle, message, dialogType, new FriendConfirmListener(screen, profile));
			}
		}
	}

	/**
	 * A missing selection or id 0 does nothing; otherwise this screen's state is pushed and the
	 * detail screen opens in state 173 with the friend under FRIEND.
	 */
	static void openFriendDetail(FriendSelectScreen screen) {
		ChatThread friend;
		if ((friend = (ChatThread) screen.friendList.getSelectedItem()) != null && friend.getId() != 0L) {
			ConfigStore backArgs;
			(backArgs = new ConfigStore()).setType(31);
			backArgs.setState(screen.sourceType);
			backArgs.setSelectedIndex(screen.friendList.getSelectedIndex());
			backArgs.setViewState(screen.friendList.getScrollOffset());
			backArgs.put("mPage", new Integer(screen.pageNo));
			if (screen.searchKey.length() != 0) {
				backArgs.put("SKEY", screen.searchKey);
			}

			if (screen.sourceType == 1652) {
				backArgs.put("STIT", screen.title);
				backArgs.put("ICATEID", new Integer(screen.cateId));
			}

			PendingQueue.push(backArgs);
			screen.pendingRequestId = -1;
			ConfigStore detailArgs = new ConfigStore();
			detailArgs.setState(173);
			detailArgs.put("FRIEND", friend);
			AppController.getInstance().navigate(detailArgs);
		}
	}

	static void showLoadErrorFor(FriendSelectScreen screen) {
		screen.showLoadError();
	}

	static boolean clearBusy(FriendSelectScreen screen, boolean value) {
		screen.busy = false;
		return screen.busy;
	}

	static int getCateId(FriendSelectScreen screen) {
		return screen.cateId;
	}

	static String getSearchKey(FriendSelectScreen screen) {
		return screen.searchKey;
	}

	/**
	 * Only runs with a recommend target: shows a progress prompt, empties the menu, collects the
	 * ids of the checked friends (skipping null entries) and queues one packet carrying the
	 * target's name, display name, avatar URL and id.
	 */
	static void recommendFriends(final FriendSelectScreen screen) {
		if (screen.recommendTarget != null) {
			Vector selected = screen.friendList.getCheckedItems();
			selected.size();
			AppController.getAlertHandler().showPrompt(StringResources.get(146), new StringBuffer().append(screen.loadingPrefix).append("...").toString(), new SessionResetListener(screen));
			screen.getMenu().clear();
			if (screen.recommendList != null) {
				screen.recommendList.removeAllElements();
			}

			LongList userIds = new LongList();

			for (int i = 0; i < selected.size(); ++i) {
				ChatThread friend;
				if ((friend = (ChatThread) selected.elementAt(i)) != null) {
					userIds.add(friend.getId());
				}
			}

			Packet request = Packet.createListText(userIds, screen.recommendTarget.getName(), screen.recommendTarget.getDisplayName(), "", AppData.getAvatarUrl(screen.recommendTarget.getId()), (short) 0, "recommened.vip", String.valueOf(screen.recommendTarget.getId()), AppData.incrementUserTimer(), new ResultAlertHandler(screen));
			// The packet id stays in pendingRequestId until showNetworkError or navigation away
			// resets it to -1.
			screen.pendingRequestId = request.getId();
			TaskQueue.getInstance().enqueue(request);
		}
	}

	static ChatThread getFriendToMatch(FriendSelectScreen screen) {
		return screen.friendToMatch;
	}

	/**
	 * Always leaves friendToMatch null, whatever friend is passed.
	 */
	static ChatThread clearFriendToMatch(FriendSelectScreen screen, ChatThread friend) {
		screen.friendToMatch = null;
		return screen.friendToMatch;
	}
}
