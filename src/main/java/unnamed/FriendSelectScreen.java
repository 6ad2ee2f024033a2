package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Friend picker whose behaviour depends on the source type from the arguments. Type 164 searches
 * by key, 1652 shows one category page by cateId, and the other types list local contacts. Types
 * 165 and 1653 also get a Send command.
 */
public final class FriendSelectScreen extends BaseScreen
		implements LifecycleListener, FeedListener {
	private CommandItem btnSend;
	private CommandItem btnOk;
	private CommandItem btnInviteFriend;
	private CommandItem btnPlaceholder;
	private CommandItem btnPrevPage;
	private CommandItem btnNextPage;

	private FeedListView friendList;
	private FeedListModel friendListModel;
	private SearchResultsDecorator searchResultsAdapter;
	private FriendListDecorator defaultAdapter;

	private int sourceType;
	private int sourceCategory;
	private int sourceSubtype;
	private FriendProfile recommendTarget;
	private ContactInfo friendToMatch;
	private long excludedUserId;
	private SearchBar searchBar;

	private String searchKey;
	private String title;
	private int cateId;
	private SlotSet filterList;

	private int pageNo;
	private int pageSize;
	private boolean firstLoad;
	private Vector recommendList;
	private String loadingPrefix;
	int pendingRequestId;
	boolean errorShown;
	private boolean hasMore;
	private boolean busy;
	PopupList actionPopup;
	PopupListItem blockItem;
	PopupListItem viewItem;
	PopupListItem reportItem;
	PopupListItem messageItem;
	private ResultSink friendListener;
	MenuListener errorListener;

	public FriendSelectScreen(ScreenArguments args) {
		super("");
		// Defaults are set before args are read. With null args, sourceType stays -1 and the
		// default branch below is taken.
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
		this.loadingPrefix = StringResources.a(578);
		this.pendingRequestId = -1;
		this.errorShown = false;
		this.hasMore = false;
		this.busy = false;
		this.friendListener = new FriendResultSink(this);
		this.errorListener = new FriendSelectMenuListener(this);

		this.btnSend = new CommandItem("Gửi", -115);
		this.btnOk = new CommandItem(StringResources.a(26), -104);
		this.btnInviteFriend = new CommandItem(StringResources.a(260), -114);
		this.btnPlaceholder = new CommandItem("", -109);
		this.btnPrevPage = new CommandItem(StringResources.a(399), -1115);
		this.btnNextPage = new CommandItem(StringResources.a(400), -1116);

		this.pageNo = 1;
		if (args != null) {
			this.sourceType = args.b();
			this.sourceSubtype = args.d();
			this.sourceCategory = args.c();
			// mPage must hold an Integer. returnWithState, openFriendDetail and the next-page row
			// store it that way.
			this.pageNo = args.a("mPage") != null ? ((Integer) args.a("mPage")).intValue() : 1;

			// The same "vipFriendSelected" key holds a FriendProfile for type 165 but a
			// ContactInfo for type 1651.
			if (this.sourceType == 165) {
				this.recommendTarget = (FriendProfile) (args.a("vipFriendSelected") != null ? args.a("vipFriendSelected") : null);
			} else if (this.sourceType == 1651) {
				this.friendToMatch = (ContactInfo) (args.a("vipFriendSelected") != null ? args.a("vipFriendSelected") : null);
			} else if (this.sourceType == 1653) {
				this.filterList = (SlotSet) (args.a("filterListFriendChoose") != null ? args.a("filterListFriendChoose") : null);
			}

			this.searchKey = args.a("SKEY") != null ? (String) args.a("SKEY") : "";
			this.title = args.a("STIT") != null ? (String) args.a("STIT") : "";
			this.cateId = args.a("ICATEID") != null ? ((Integer) args.a("ICATEID")).intValue() : -1;
		}

		// The given person is left out of the friend list. excludedUserId stays -1 when neither
		// was passed.
		if (this.recommendTarget != null) {
			this.excludedUserId = this.recommendTarget.a();
		} else if (this.friendToMatch != null) {
			this.excludedUserId = this.friendToMatch.a();
		}

		// Type 1652 keeps the title passed in STIT, but the default branch overwrites any title
		// given.
		switch (this.sourceType) {
			default:
				this.buildDefaultCommands();
				this.title = "Chọn bạn";
				break;
			case 164:
				this.buildFirstPageCommands();
				this.title = StringResources.a(379);
				break;
			case 1652:
				this.buildFirstPageCommands();
		}

		Engine eng = Engine.a();
		eng.a(this.title);
		this.a_(this.title);
		this.e(false);

		ContentPanel sp = new ContentPanel();
		this.a(sp);

		this.searchResultsAdapter = new SearchResultsDecorator();
		this.defaultAdapter = new FriendListDecorator();
		this.friendListModel = new FeedListModel();
		this.friendList = new FriendSelectListView(this);
		this.friendList.a(this.friendListModel);
		this.friendList.l(true);
		this.friendList.a((FeedListener) this);
		this.friendList.t(false);
		this.friendList.r(true);
		this.friendList.q(false);
		this.friendList.e(false);
		this.searchBar = new SearchBar(this.friendList, this);

		// Only search mode shows the search bar, pre-filled with any key restored from arguments.
		if (this.sourceType == 164) {
			this.searchBar.n_3();
			if (this.searchKey.length() != 0) {
				this.searchBar.a_25(this.searchKey);
			}

			this.friendList.n_3();
		}

		this.a((Object) "North", this.searchBar);
		this.a((Object) "Center", this.friendList);
		this.b((FeedListener) this);
		this.a_9().a(3094848);
		// DownloadManager passes downloaded results to friendListener. The Ok command unregisters
		// it by passing null.
		DownloadManager.a().a(this.friendListener);
	}

	/**
	 * Invite and paging commands appear only while the search key is empty. Next depends on
	 * hasMore, so this runs again after each result set. Example: page 2 with a full page of 50
	 * gives Invite, Next, Prev, Ok and the placeholder.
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
		CategoryScreen.getCmdFriendSelect().setEntries(commands);
	}

	final void buildDefaultCommands() {
		Vector commands = new Vector();
		commands.addElement(this.btnOk);
		// Types 165 and 1653 get Send in place of the placeholder.
		if (this.sourceType != 165 && this.sourceType != 1653) {
			commands.addElement(this.btnPlaceholder);
		} else {
			commands.addElement(this.btnSend);
		}

		CategoryScreen.getCmdFriendSelect().setEntries(commands);
	}

	/**
	 * The initial load runs once, and later shows keep the current list.
	 */
	protected final void onFirstShow() {
		if (FriendSelectScreen.this.firstLoad) {
			FriendSelectScreen.this.firstLoad = false;
			switch (FriendSelectScreen.this.sourceType) {
				case 164:
					FriendSelectScreen.this.prepareLoading();
					// Search results load only when both config flags are set. Otherwise only
					// DownloadManager.c() is called.
					if (AppConfig2.u_2 && AppConfig2.v_2) {
						FriendSelectScreen.this.loadSearchResults(false);
					} else {
						DownloadManager.a().c();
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
	 * reload drops the cached list first, so the cache check falls through to a fresh download.
	 * With a key the cache slot is -12; without one it is b_2().
	 */
	private void loadSearchResults(boolean reload) {
		if (FriendSelectScreen.this.searchKey.length() != 0) {
			if (reload) {
				ContactFilter.a().d();
			}

			if (ContactFilter.a().a(-12) != null) {
				FriendSelectScreen.this.showFriendResults(ContactFilter.a().a(-12), false);
			} else {
				DownloadManager.a().a(FriendSelectScreen.this.searchKey, FriendSelectScreen.this.pageNo, FriendSelectScreen.this.pageSize);
			}
		} else {
			if (reload) {
				ContactFilter.a().c();
			}

			if (ContactFilter.a().b_2() != null) {
				FriendSelectScreen.this.showFriendResults(ContactFilter.a().b_2(), false);
			} else {
				DownloadManager.a().d();
			}
		}
	}

	/**
	 * refresh clears the cache through d(), so a changed pageNo is downloaded instead of showing
	 * the cached page.
	 */
	private void loadCategoryPage(int cateId, boolean refresh) {
		if (refresh) {
			ContactFilter.a().d();
		}

		if (ContactFilter.a().a(cateId) != null) {
			FriendSelectScreen.this.showFriendResults(ContactFilter.a().a(cateId), false);
		} else {
			DownloadManager.a().a(cateId, FriendSelectScreen.this.pageNo, FriendSelectScreen.this.pageSize);
		}
	}

	/**
	 * An empty message shows no alert. A null message throws.
	 */
	static void showInfoAlert(String alertTitle, String message) {
		if (!message.equals("")) {
			DialogManager2.a_4().a(alertTitle, message, AlertType.INFO, (MenuListener) null);
		}
	}

	/**
	 * Stores type, list state, page, key and category so this screen can be rebuilt on return. It
	 * then opens a type 165 screen carrying recommendTarget.
	 */
	final void returnWithState() {
		ScreenArguments args = new ScreenArguments();
		args.a(31);
		args.b(this.sourceType);
		args.d(this.friendList.a_6);
		args.c(this.friendList.b());
		args.a("mPage", new Integer(this.pageNo));
		if (this.searchKey.length() != 0) {
			args.a("SKEY", this.searchKey);
		}

		if (this.sourceType == 1652) {
			args.a("STIT", this.title);
			args.a("ICATEID", new Integer(this.cateId));
		}

		SessionCleaner.a(args);
		this.pendingRequestId = -1;
		ScreenArguments newArgs = new ScreenArguments();
		newArgs.a(31);
		newArgs.b(165);
		newArgs.a("vipFriendSelected", this.recommendTarget);
		DialogManager2.a_3().m(newArgs);
	}

	/**
	 * Only the first failure shows the alert while errorShown is true. Later ones just close the
	 * current dialog.
	 */
	public final void showNetworkError() {
		this.pendingRequestId = -1;
		DialogManager2.a_4().a();
		if (!this.errorShown) {
			this.errorShown = true;
			DialogManager2.a_4().a(StringResources.a(84), StringResources.a(36), AlertType.ERROR, -2, FriendSelectScreen.this.errorListener);
		}
	}

	private void loadFriendList() {
		// countMode covers types 165 and 1653 and hides users for whom DownloadManager.a(userId)
		// is true.
		boolean countMode = this.sourceType == 165 || this.sourceType == 1653;
		this.friendListModel = new FeedListModel();
		this.friendList.C();
		this.friendList.s(countMode);
		this.defaultAdapter.i(this.friendList);
		this.friendList.a((ViewDecorator) this.defaultAdapter);
		this.friendList.a(this.friendListModel);

		Vector friends = new Vector();
		ContactManager.a();
		SynchronizedIndexMap contacts = ContactManager.a().b_6();
		int contactCount = contacts.size();

		for (int i = 0; i < contactCount; ++i) {
			PhoneNumber contact = (PhoneNumber) contacts.getAt(i);
			long userId = contact.a();
			// Skips the id in AppConfig2.a_6 and excludedUserId.
			if (userId != AppConfig2.a_6 && userId != this.excludedUserId) {
				if (countMode && DownloadManager.a().a(userId)) {
					continue;
				}

				// filterList, set only for type 1653, removes ids it already contains.
				if (this.filterList == null || !this.filterList.a(contact.a())) {
					friends.addElement(contact);
				}
			}
		}

		this.friendListModel.a(friends);
		this.friendList.a(friends);
		this.searchBar.a(friends);
		// With no friends, this shows the same text prepareLoading uses while ContactManager.c_3()
		// is false. Otherwise it shows the empty message.
		if (friends.isEmpty()) {
			if (!ContactManager.a().c_3()) {
				this.friendList.f(StringResources.a(146));
			} else {
				this.friendList.c(StringResources.a(165), Palette.a_3("11"));
			}
		}

		this.friendList.u();
	}

	/**
	 * Null or empty results show the no-result message and clear hasMore. busy is cleared in both
	 * branches, which re-enables paging and search.
	 */
	final void showFriendResults(Vector results, boolean skipMarking) {
		if (results != null && !results.isEmpty()) {
			this.friendListModel = new FeedListModel();
			this.friendList.s(false);
			this.searchResultsAdapter.i(this.friendList);
			this.friendList.a(this.friendListModel);
			this.friendList.a((ViewDecorator) this.searchResultsAdapter);
			int resultCount = results.size();
			if (this.sourceType != 164) {
				this.searchBar.a(results);
				// A full page means another may exist: 50 of 50 sets hasMore, while 49 ends
				// paging. Search mode without a key never pages.
				this.hasMore = resultCount >= this.pageSize;
			} else if (this.searchKey.length() != 0) {
				this.hasMore = resultCount >= this.pageSize;
			} else {
				this.hasMore = false;
			}

			SlotSet marked;
			// Marking is skipped when the set's a_3() is true or skipMarking is set. Otherwise
			// each FriendProfile gets c() with its membership in the set.
			if (!(marked = DownloadManager.a().a_4()).a_3() && !skipMarking) {
				for (int i = 0; i < resultCount; ++i) {
					Object item = results.elementAt(i);
					if (item instanceof FriendProfile) {
						FriendProfile profile;
						(profile = (FriendProfile) item).c(marked.a(profile.a()));
					}
				}
			}

			this.friendListModel.a(results);
			this.buildFirstPageCommands();
			Engine.a().a(new ResultsShownTask(this));
		} else {
			this.friendList.c(StringResources.a(167), Palette.a_3("11"));
			this.hasMore = false;
			this.buildFirstPageCommands();
		}
		this.busy = false;
	}

	/**
	 * Clears rows already shown before the loading text. It sets busy, so reload, paging and
	 * search input are ignored until showFriendResults clears it.
	 */
	private void prepareLoading() {
		if (this.friendListModel.a_6() != null && !this.friendListModel.a_6().isEmpty()) {
			this.friendListModel.a(new Vector());
			this.friendList.a(this.friendListModel);
			this.friendList.b(true);
			this.friendList.a(this.friendListModel.a_6());
			this.friendList.j_3();
		}

		this.busy = true;
		this.friendList.f(StringResources.a(146));
	}

	/**
	 * Commands are matched by the ids given to the buttons in the constructor.
	 */
	public final void handleCommand(Event event) {
		if (event.a_3() != null) {
			// Ok drops the cached lists for this mode and unregisters the result sink before
			// closing.
			if (event.a_3().a() == -104) {
				if (this.sourceType == 164) {
					ContactFilter.a().c();
					ContactFilter.a().d();
				} else if (this.sourceType == 1652) {
					ContactFilter.a().d();
				}
				DownloadManager.a().a((ResultSink) null);
				this.pendingRequestId = -1;
				DialogManager2.a_3().n();
				return;
			}

			// -114 reloads: search results in search mode, category cateId in the others.
			if (event.a_3().a() == -114 && !this.busy) {
				if (this.searchBar != null) {
					this.searchBar.b_11();
				}

				this.prepareLoading();
				if (this.sourceType != 164) {
					this.loadCategoryPage(this.cateId, true);
				} else {
					this.loadSearchResults(true);
				}
			} else if (event.a_3().a() == -115) {
				Vector selected = this.friendList.a_22();
				// Without a recommend target, Send only hands a non-empty selection to a pending
				// screen of kind 40 under "$PROCESS_FRIEND$", and only for type 1653.
				if (this.recommendTarget == null) {
					ScreenArguments pending;
					if (this.sourceType == 1653 && (pending = SessionCleaner.b()) != null && pending.a() == 40) {
						if (selected != null && !selected.isEmpty()) {
							pending.a("$PROCESS_FRIEND$", selected);
						}
						DialogManager2.a_3().n();
					}
					return;
				}

				// With a target, a non-empty selection asks for confirmation and an empty one
				// shows an error.
				if (selected != null && !selected.isEmpty()) {
					DialogManager2.a_4().a(StringResources.a(52), new StringBuffer().append(StringResources.a(583)).append(FriendSelectScreen.this.recommendTarget.c_3()).append(StringResources.a(584)).toString(), -6, this.errorListener);
				} else {
					DialogManager2.a_4().a(StringResources.a(84), StringResources.a(436), AlertType.ERROR, (MenuListener) null);
				}
			} else if (event.a_3().a() == -1115 && !this.busy) {
				// Previous is ignored on page 1, so pageNo never drops below 1. prepareLoading
				// runs before pageNo changes.
				if (this.pageNo > 1) {
					this.prepareLoading();
					--this.pageNo;
					this.loadCategoryPage(this.cateId, true);
				}
			} else if (event.a_3().a() == -1116 && !this.busy) {
				this.prepareLoading();
				++this.pageNo;
				this.loadCategoryPage(this.cateId, true);
			}
		} else if (event.a_4() instanceof FeedListView) {
			// Outside search and category modes, a tap only matters for type 1651 with a match
			// target. The confirmation text depends on GroupInfo.b_6.
			if (this.sourceType != 164 && this.sourceType != 1652) {
				ContactInfo picked;
				if (this.sourceType != 1651 || this.friendToMatch == null || (picked = (ContactInfo) this.friendList.a_16()) == null) {
					return;
				}

				if (GroupInfo.b_6(this.friendToMatch.a())) {
					DialogManager2.a_4().a(StringResources.a(52), new StringBuffer().append(StringResources.a(585)).append(picked.e()).append(StringResources.a(586)).append(this.friendToMatch.e()).append(StringResources.a(587)).toString(), -8, this.errorListener);
					return;
				}
				DialogManager2.a_4().a(StringResources.a(52), new StringBuffer().append(StringResources.a(585)).append(picked.e()).append(StringResources.a(588)).append(this.friendToMatch.e()).append(StringResources.a(589)).toString(), -8, this.errorListener);
				return;
			}

			Object focused;
			// A header whose a_3() is true opens its category as a type 1652 screen, after saving
			// this screen's state for return.
			if ((focused = this.friendList.a_16()) instanceof ListHeader) {
				ListHeader header;
				if ((header = (ListHeader) focused).a_3()) {
					int headerCateId = header.a_4();
					String headerTitle = header.a();
					ScreenArguments backArgs;
					(backArgs = new ScreenArguments()).a(31);
					backArgs.b(this.sourceType);
					backArgs.c(this.friendList.b());
					backArgs.d(this.friendList.a_6);
					SessionCleaner.a(backArgs);
					this.pendingRequestId = -1;
					ScreenArguments categoryArgs = new ScreenArguments();
					categoryArgs.b(1652);
					categoryArgs.a("STIT", headerTitle);
					categoryArgs.a("ICATEID", new Integer(headerCateId));
					DialogManager2.a_3().m(categoryArgs);
				}
				return;
			}

			// an entry with id -113 is the row that opens the next page
			FriendProfile profile;
			if ((profile = (FriendProfile) this.friendList.a_16()) == null || profile.a() != -113L) {
				if (profile != null) {
					// Any other profile opens an action popup. An earlier popup is hidden and
					// replaced.
					if (this.actionPopup == null) {
						this.actionPopup = new PopupList(StringResources.a(437), 1);
					} else {
						this.actionPopup.setVisible(false);
						this.actionPopup = new PopupList(StringResources.a(437), 1);
					}

					Vector items = new Vector();
					if (profile == null || profile.a() == -113L) {
						return;
					}

					// Outside search and category modes the popup offers view and report.
					// Otherwise it offers block or view, depending on DownloadManager.a(id), then
					// report and message.
					if (this.sourceType != 164 && this.sourceType != 1652) {
						this.viewItem = new PopupListItem(StringResources.a(375));
						this.reportItem = new PopupListItem(StringResources.a(378));
						items.addElement(this.viewItem);
						items.addElement(this.reportItem);
					} else {
						this.blockItem = new PopupListItem(StringResources.a(374));
						this.viewItem = new PopupListItem(StringResources.a(375));
						this.reportItem = new PopupListItem(StringResources.a(378));
						this.messageItem = new PopupListItem(StringResources.a(379));
						if (!DownloadManager.a().a(profile.a())) {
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
							this.friendList.E();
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

			// The next-page row reopens the screen at pageNo + 1 instead of appending rows.
			++this.pageNo;
			ScreenArguments nextPageArgs;
			(nextPageArgs = new ScreenArguments()).a(31);
			nextPageArgs.b(this.sourceType);
			nextPageArgs.a("mPage", new Integer(this.pageNo));
			this.pendingRequestId = -1;
			DialogManager2.a_3().m(nextPageArgs);
		}
	}

	public final Navigable getCommandHost() {
		return CategoryScreen.getCmdFriendSelect();
	}

	private void showLoadError() {
		DialogManager2.a_4().c(StringResources.a(146), StringResources.a(56), 0, this.errorListener);
	}

	/**
	 * Acts only in search mode while not busy, and an unchanged trimmed key does nothing. An empty
	 * key shows the cached b_2() list if present, else reloads. A new key downloads at the current
	 * pageNo.
	 */
	public final void onSearchTextChanged() {
		if (this.sourceType == 164) {
			if (this.busy) {
				return;
			}

			String key;
			if (this.searchKey.equals(key = this.searchBar.d_5().trim())) {
				return;
			}

			this.searchKey = key;
			if (key.length() == 0) {
				ContactFilter.a().d();
				Vector vector;
				if ((vector = ContactFilter.a().b_2()) != null) {
					this.showFriendResults(vector, false);
					return;
				}
				this.prepareLoading();
				this.loadSearchResults(true);
			} else {
				this.prepareLoading();
				DownloadManager.a().a(key, this.pageNo, this.pageSize);
			}
		}
	}

	public final void onRefreshRequested() {
		if (this.sourceType == 1652) {
			this.showFriendResults(ContactFilter.a().a(this.cateId), false);
		} else {
			this.loadFriendList();
		}
	}

	static FriendProfile setVipFriend(FriendSelectScreen screen, FriendProfile profile) {
		screen.recommendTarget = profile;
		return screen.recommendTarget;
	}

	static FriendProfile getVipFriend(FriendSelectScreen screen) {
		return screen.recommendTarget;
	}

	static int getSourceSubtype(FriendSelectScreen screen) {
		return screen.sourceSubtype;
	}

	static FeedListView getFriendList(FriendSelectScreen screen) {
		return screen.friendList;
	}

	static int getSourceCategory(FriendSelectScreen screen) {
		return screen.sourceCategory;
	}

	/**
	 * The value argument is ignored and the field is always set to 0.
	 */
	static int clearSourceSubtype(FriendSelectScreen screen, int value) {
		screen.sourceSubtype = 0;
		return screen.sourceSubtype;
	}

	/**
	 * The value argument is ignored and the field is always set to 0.
	 */
	static int clearSourceCategory(FriendSelectScreen screen, int value) {
		screen.sourceCategory = 0;
		return screen.sourceCategory;
	}

	/**
	 * When confirmed, shows the showLoadError dialog and sends the removal. Otherwise asks first,
	 * adding a note when ContactManager.b_2(id) is true.
	 */
	static void removeVipFriend(final FriendSelectScreen screen, boolean confirmed, final FriendProfile profile) {
		if (profile != null) {
			if (confirmed) {
				screen.showLoadError();
				DownloadManager.a().a(profile);
			} else {
				String note = "";
				if (ContactManager.a().b_2(profile.a())) {
					note = StringResources.a(403);
				}

				String dialogTitle = StringResources.a(375);
				String message = new StringBuffer().append(StringResources.a(497)).append(profile.c_3()).append("\"?").append(note).toString();
				int dialogType = 505;
				DialogManager2.a_4().a(dialogTitle, message, dialogType, new FriendConfirmListener(screen, profile));
			}
		}
	}

	/**
	 * Does nothing without a focused entry or for user id 0. Saves state as returnWithState does,
	 * then opens a type 173 screen.
	 */
	static void openFriendDetail(FriendSelectScreen screen) {
		ContactInfo friend;
		if ((friend = (ContactInfo) screen.friendList.a_16()) != null && friend.a() != 0L) {
			ScreenArguments backArgs;
			(backArgs = new ScreenArguments()).a(31);
			backArgs.b(screen.sourceType);
			backArgs.c(screen.friendList.b());
			backArgs.d(screen.friendList.a_6);
			backArgs.a("mPage", new Integer(screen.pageNo));
			if (screen.searchKey.length() != 0) {
				backArgs.a("SKEY", screen.searchKey);
			}

			if (screen.sourceType == 1652) {
				backArgs.a("STIT", screen.title);
				backArgs.a("ICATEID", new Integer(screen.cateId));
			}

			SessionCleaner.a(backArgs);
			screen.pendingRequestId = -1;
			ScreenArguments detailArgs = new ScreenArguments();
			detailArgs.b(173);
			detailArgs.a("FRIEND", friend);
			DialogManager2.a_3().K(detailArgs);
		}
	}

	static void showLoadErrorFor(FriendSelectScreen screen) {
		screen.showLoadError();
	}

	/**
	 * The value argument is ignored and busy is always cleared.
	 */
	static boolean clearBusy(FriendSelectScreen screen, boolean value) {
		screen.busy = false;
		return screen.busy;
	}

	static int getCateId(FriendSelectScreen screen) {
		return screen.cateId;
	}

	/**
	 * Sends one request with the ids of all non-null selected entries. pendingRequestId holds its
	 * id until the screen is left.
	 */
	static void recommendFriends(final FriendSelectScreen screen) {
		if (screen.recommendTarget != null) {
			Vector selected = screen.friendList.a_22();
			selected.size();
			DialogManager2.a_4().b(StringResources.a(146), new StringBuffer().append(screen.loadingPrefix).append("...").toString(), new RecommendProgressListener(screen));
			CategoryScreen.getCmdFriendSelect().C();
			if (screen.recommendList != null) {
				screen.recommendList.removeAllElements();
			}

			UserIdList userIds = new UserIdList();

			for (int i = 0; i < selected.size(); ++i) {
				ContactInfo friend;
				if ((friend = (ContactInfo) selected.elementAt(i)) != null) {
					userIds.a(friend.a());
				}
			}

			FeedLoadRequest request = FeedLoadRequest.a(userIds, screen.recommendTarget.c_3(), screen.recommendTarget.a_5(), "", AppConfig2.a_9(screen.recommendTarget.a()), (short) 0, "recommened.vip", String.valueOf(screen.recommendTarget.a()), AppConfig2.f_2(), new RecommendCallback(screen));
			screen.pendingRequestId = request.b();
			RequestQueue.a().a(request);
		}
	}

	static ContactInfo getFriendToMatch(FriendSelectScreen screen) {
		return screen.friendToMatch;
	}

	/**
	 * The friend argument is ignored and the field is always cleared.
	 */
	static ContactInfo clearFriendToMatch(FriendSelectScreen screen, ContactInfo friend) {
		screen.friendToMatch = null;
		return screen.friendToMatch;
	}
}
