package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Friend list screen for two modes: 164 is a paged follow list and 165 is a local contact picker
 * for sending a VIP introduction.
 */
public final class FriendInviteScreen extends BaseScreen implements ChatListener, MenuListener
{    
    private MenuItem acceptCmd = new MenuItem(StringTable.getString(236), -115);
    private MenuItem backCmd = new MenuItem(StringTable.getString(28), -104);
    private MenuItem friendsCmd = new MenuItem(StringTable.getString(264), -114);
    private MenuItem emptyLabel = new MenuItem("", -109);
    private MenuItem prevPageCmd = new MenuItem(StringTable.getString(397), -1115);
    private MenuItem nextPageCmd = new MenuItem(StringTable.getString(398), -1116);
    
	private KeyHandler friendList;
	private FriendListModel friendModel;
	private PagedUpdater pagedUpdater;
	private ListPainter listPainter;
	
	/**
	 * Stays -1 when no Bundle is given, so neither mode-specific path in onShow runs.
	 */
	private int screenMode = -1;
	private int rowCount = 0;
	private int height = 0;
	MessageRecord vipFriend = null;
	
	private CommandPanel friendSelector;
	private MenuItem loadingButton = new MenuItem("", -109);
	
	private int page = 1;
	/**
	 * A page with at least this many rows is taken to mean another page exists.
	 */
	private int pageSize = 50;
	private boolean needsInit = true;
    private Vector inviteList = new Vector();
    /**
     * Default text for the progress dialog shown while an introduction is being sent.
     */
    private String inviteMessage = "Đang gửi lời giới thiệu";
	int selectedIndex = -1;
	private boolean hasMorePages = false;             
	private boolean busy = false;	
	MenuDialog menuDialog;
	private ResultCode followCmd;
	private ResultCode unfollowCmd;
	private ResultCode blockCmd;
	private ResultCode reportCmd;
	private FollowUiListener followListener = new FollowStateListener(this);
	CommandListener2 dialogCallback = new LobbyEventHandler(this);
    	
	public FriendInviteScreen(final Bundle config) 
	{
		super("");
		MenuItem loadLabel = new MenuItem(StringTable.getString(235), -109);
		page = 1;
		if (config != null) 
		{
			screenMode = config.getMode();
			height = config.getScrollOffset();
			rowCount = config.getScrollIndex();
			// Values saved by refresh or openSelectedFriend restore the page and scroll position
			// when the screen is reopened.
			page = (config.get("mPage") != null) ? ((Integer)config.get("mPage")).intValue() : 1;
			vipFriend = (config.get("vipFriendSelected") != null) ? (MessageRecord)config.get("vipFriendSelected") : null;
		}

		// This replaces the label created above, but the local is never used after this point.
		if (App2.bootDone) 
			loadLabel = new MenuItem("", -109);
		else 
			loadLabel = new MenuItem(StringTable.getString(235), -109);

		setTitleVisible(false);
		setLayout(new BorderLayout());
		pagedUpdater = new PagedUpdater();
		listPainter = new ListPainter();
		friendModel = new FriendListModel();
		friendList = new LimitedList(this);
		friendList.setModel(friendModel);
		friendList.setColumns(DisplayConfig.getInstance().getListHeight());
		friendList.setMenuListener(this);
		friendList.setSelectionVisible(false);
		friendList.setLooping(true);
		friendList.setCyclic(false);
		friendList.setWrapping(false);
		
		if (!App2.bootDone) 
			friendList.setItemListener(new ContactListListener(this));
		
		friendSelector = new CommandPanel(friendList, this);
		add("North", (Panel)friendSelector);
		
		// In mode 164 only the friends command is offered; every other mode gets the selector
		// buttons from setFriendMode.
		if (screenMode == 164) 
		{
			Vector items = new Vector();
			items.addElement(friendsCmd);
			friendSelector.setItems(items, (Vector)null);
		}
		
		add("Center", friendList);
		if (screenMode == 164) 
		{
			updateCommands();
			setTitle(StringTable.getString(379));
			DisplayConfig.getInstance().setHint(StringTable.getString(379));
		} 
		else 
		{
			setFriendMode(false);
			setTitle(StringTable.getString(437));
			DisplayConfig.getInstance().setHint(StringTable.getString(437));
		}
		setCommandListener(this);
		getTitleBar().setColor(0xe4e4e4);
		// Registers this screen for follow updates; the back command unregisters it by passing
		// null.
		FollowManager.getInstance().setListener(followListener);
	}

	public final void handleCommand(int keyCode) 
	{
		friendSelector.setCommand(TextEditor.toKeyCode(keyCode));
		// The scroll-to-top and arrow handling below apply only in search mode, when ready, with a
		// non-empty list and not key -1.
		if (friendSelector.isReady() && friendSelector.isSearchMode() && friendList.getItemList().size() > 0 && keyCode != -1) 
		{
			if (keyCode == -2) 
			{
				friendList.setScrollIndex(0);
				friendList.setScrollOffset(0);
				friendList.refreshScroll();
				friendList.setBusy(true);
				return;
			} 
			if ((keyCode == -3 || keyCode == -4) && !friendSelector.isListMode()) 
			{
				super.handleCommand(keyCode);
				return;
			}
		}
		// Navigation, soft and select keys, and any key on an empty list, go to the base handler
		// before the selector toggle below.
		if (keyCode == -10 || keyCode == 10 || keyCode == -6 || keyCode == -7 || keyCode == -5 || keyCode == -2 || keyCode == -1 || friendList.getItemList().size() <= 0) 
		{
			super.handleCommand(keyCode);
			return;
		}
		
		// Toggles the selector state when it is not ready, or on the layout-specific key: 32 for
		// the alternate layout, 48 otherwise.
		if (friendSelector != null && friendSelector.isSearchMode() && (!friendSelector.isReady() || (friendSelector.isAltLayout() && keyCode == 32) || (!friendSelector.isAltLayout() && keyCode == 48))) 
			friendSelector.switchState();
	}

	private void updateCommands() 
	{
		getMenu().clearItems();
		Vector items = new Vector();
		items.addElement(friendsCmd);
		// Next is shown only after a full page; previous is shown only beyond page 1.
		if (hasMorePages) 
			items.addElement(nextPageCmd);
		
		if (page > 1) 
			items.addElement(prevPageCmd);
		
		items.addElement(backCmd);
		items.addElement(emptyLabel);
		ChatView.setTabVisible(true);
		getMenu().setItems(items);
	}

	final void setFriendMode(boolean mode) 
	{
		getMenu().clearItems();
		Vector items = new Vector();
		Vector buttons = new Vector();
		if (mode) 
		{
			items.addElement(acceptCmd);
			buttons.addElement(acceptCmd);
		} 
		else 
			buttons.addElement(loadingButton);
		
		if (friendSelector != null) 
			friendSelector.setItems(buttons, (Vector)null);
		
		items.addElement(backCmd);
		items.addElement(emptyLabel);
		ChatView.setTabVisible(false);
		getMenu().setItems(items);
	}

	protected final void onShow() 
	{
		// Loading runs once on first show; later shows keep the current list.
		if (needsInit) 
		{
			needsInit = false;
			if (screenMode == 164) 
			{
				showLoadingState();
				// Mode 164 uses the page request only when both flags are set; otherwise the
				// follow manager loads and reports back through its listener.
				if (App2.isPreviewOn && App2.isReadReceipt)
					loadFriends(false);
				else
					FollowManager.getInstance().startLoading();
			} 
			else if (screenMode == 165)
			{
				showLoadingState();
				loadFriendList();
			}
		}
	}

	private void loadFriends(boolean reset) 
	{
		// Clearing the pending list forces a fresh request for the current page instead of reusing
		// a stored one.
		if (reset) 
			NoticeStore.getInstance().clearPending();
		
		if (NoticeStore.getInstance().getPending() != null) 
			showFriends(NoticeStore.getInstance().getPending(), false);
		else 
			FollowManager.getInstance().sendPageRequest(page, pageSize);
	}

	static void showInfo(String title, String body) 
	{
		// Empty bodies show no dialog; a null body would throw.
		if (!body.equals("")) 
			AlertDisplay.getInstance().showDialog(title, body, AlertType.INFO, null);
	}

	/**
	 * In-place quicksort by trimmed name over indices start to end inclusive. It recurses on the
	 * left part and loops on the right part to keep recursion shallower.
	 */
	private void sortFriends(Vector msgs, int start, int end) 
	{
		while (msgs != null && !msgs.isEmpty() && end > start) 
		{
			int i = start;
			int j = end;
			MessageRecord pivot = (MessageRecord)msgs.elementAt((start + end) / 2);
			while (i <= j) 
			{
				while (i < end && 0 > ((MessageRecord)msgs.elementAt(i)).getName().trim().compareTo(pivot.getName().trim())) 
					++i;
				
				while (j > start && 0 < ((MessageRecord)msgs.elementAt(j)).getName().trim().compareTo(pivot.getName().trim())) 
					--j;
				
				if (i <= j) 
				{
					// Swaps the elements at i and j, then moves both indices inward.
					int n = j--;
					int n2 = i++;
					Vector vector = msgs;
					int n3 = n2;
					Object tmp = vector.elementAt(n3);
					vector.setElementAt(vector.elementAt(n), n3);
					vector.setElementAt(tmp, n);
				}
			}
			if (start < j) 
				sortFriends(msgs, start, j);
			
			// Stop once the right part has at most one element.
			if (i >= end) 
				break;
			
			start = i;
		}
	}

	/**
	 * Saves this screen's mode, scroll and page on the screen stack, then opens a mode 165 picker
	 * that carries the VIP friend.
	 */
	final void refresh() 
	{
		Bundle account;
		(account = new Bundle()).setId(31);
		account.setMode(screenMode);
		account.setScrollOffset(friendList.getScrollOffset());
		account.setScrollIndex(friendList.getScrollIndex());
		account.put("mPage", new Integer(page));
		ScreenStack.push(account);
		selectedIndex = -1;
		(account = new Bundle()).setId(31);
		account.setMode(165);
		account.put("vipFriendSelected", vipFriend);
		AlertDisplay.getController().openAccount(account);
	}

	final void sendVipInvite() 
	{
		// Does nothing without a VIP friend or when the list allows no selection.
		if (vipFriend == null || !friendList.isSelectable()) 
			return;
		
		Vector vector;
		if ((vector = friendList.getSelectedItems()) == null || vector.isEmpty()) 
			AlertDisplay.getInstance().showDialog(StringTable.getString(86), StringTable.getString(438), AlertType.ERROR, null);
		else 
		{
			int size = vector.size();
			AlertDisplay.getInstance().showDialog(StringTable.getString(149), inviteMessage + "...", new ChatDisconnectListener(this));
			if (inviteList != null) 
				inviteList.removeAllElements();
			
			LongVector entries = new LongVector();
			for (int i = 0; i < vector.size(); ++i) 
			{
				ChatInfo chatInfo;
				// Null selections are skipped, so the id list can be shorter than the selection.
				if ((chatInfo = (ChatInfo)vector.elementAt(i)) != null) 
					entries.addItem(chatInfo.getId());
			}
			
			Request request = Request.create(entries, vipFriend.getName(), vipFriend.getText(), "", App2.getAvatarUrl(vipFriend.getId()),
										  (short)0, "recommened.vip", String.valueOf(vipFriend.getId()), App2.nextMessageCounter(), new SendResultListener(this));
		
			// The request id is kept in selectedIndex so a later send result can be matched to
			// this request.
			selectedIndex = request.getId();
			NetworkSender.getInstance().send(request);
		}
	}

	private void loadFriendList() 
	{
		friendModel = new FriendListModel();
		friendList.reset();
		friendList.setVisibleFlag(true);
		listPainter.attach(friendList);
		friendList.setUpdater((Updater)listPainter);
		friendList.setModel(friendModel);
		friendList.setScrollIndex(0);
		Vector ci = new Vector();
		LongIdStore friends = ContactManager.getInstance().getTalkTable();
		LongIdStore tableFriends = ContactManager.getInstance().getTalkList();
		int k = tableFriends.size();
		for (int i=0; i<k; i++) 
		{
			PhoneNumber contact;
			// Offers only contacts that are not the current user, have no message, are not
			// followed and are not already selected.
			if ((contact = (PhoneNumber)tableFriends.get(i)) != null && contact.getId() != App2.myUserId && !ContactManager.getInstance().hasMessage(contact.getId()) && !FollowManager.getInstance().containsFollow(contact.getId()) && !contact.isSelected()) 
			{
				ci.addElement(contact);
			}
		}
		// Iterating backwards while inserting at 0 keeps the talk-table order and places those
		// entries before the filtered contacts.
		for (int k2 = friends.size() - 1; k2 >= 0; k2--) 
		{
			PhoneNumber talkContact;
			if ((talkContact = (PhoneNumber)friends.get(k2)) != null) 
			{
				ci.insertElementAt(talkContact, 0);
			}
		}
		friendModel.addItem(ci);
		friendSelector.setItems(ci);
		if (ci.isEmpty()) 
		{
			// An empty result before the talk list has loaded shows the loading text rather than
			// the empty message.
			if (!ContactManager.getInstance().isTalkLoaded()) 
			{
				friendList.showText(StringTable.getString(149));
			}
			else
				friendList.showEmptyMessage(StringTable.getString(169), Fonts.getIcon("11"));
		}
		friendList.setVisible(true);
	}

	final void showFriends(Vector mgs, boolean sort) 
	{
		int size = 0;
		if (mgs != null && !mgs.isEmpty()) 
		{
			friendModel = new FriendListModel();
			friendList.setVisibleFlag(false);
			pagedUpdater.attach(friendList);
			friendList.setModel(friendModel);
			friendList.setUpdater((Updater)pagedUpdater);
			if (sort) 
				sortFriends(mgs, 0, mgs.size() - 1);
			
			friendSelector.setItems(mgs);
			size = mgs.size();
			FollowTable follows;
			// Copies each record's follow state from the follow table before display; this is
			// skipped when the table is empty.
			if (!(follows = FollowManager.getInstance().getFollows()).isEmpty()) 
			{
				for (int i = 0; i < size; ++i) 
				{
					MessageRecord record = (MessageRecord)mgs.elementAt(i);
					record.setRead(follows.get(record.getId()));
				}
			}
			// A full page implies another page may exist; an exact multiple of the page size
			// therefore offers one empty next page.
			hasMorePages = (size >= pageSize);
			
			friendModel.addItem(mgs);
			updateCommands();
			DisplayConfig.getInstance().setListener(new FriendListListener(this));
			if (friendSelector.isReady()) 
				getMenu().setSoftKey("", emptyLabel);
			else if (friendList.getItemList().size() > 1 && !App2.bootDone) 
				getMenu().setSoftKey(StringTable.getString(235), emptyLabel);
		} 
		else 
		{
			friendList.showEmptyMessage(StringTable.getString(171), Fonts.getIcon("11"));
			hasMorePages = false;
			updateCommands();
		}
		// Clears the busy flag set by showLoadingState, which re-enables the paging and friends
		// commands.
		busy = false;
	}

	private void showLoadingState() 
	{
		busy = true;
		friendList.showText(StringTable.getString(149));
	}

	public final void onCommand(MenuEvent cmd) 
	{
		if (cmd.getItem() != null) 
		{
			if (cmd.getItem().getId() == -104) 
			{
				// Pending notices are cleared on leaving mode 164, so the next visit requests
				// fresh data.
				if (screenMode == 164) 
					NoticeStore.getInstance().clearPending();
				
				FollowManager.getInstance().setListener(null);
				selectedIndex = -1;
				AlertDisplay.getController().logout();
			} 
			else if (cmd.getItem().getId() == -114 && !busy) 
			{
				friendSelector.switchToSecondState();
				Vector ci = new Vector();
				friendModel.addItem(ci);
				friendList.setVisible(true);
				friendList.setItems(ci);
				showLoadingState();
				loadFriends(true);
			} 
			else if (cmd.getItem().getId() == -115) 
			{
				if (vipFriend != null) 
				{
					Vector vector;
					if ((vector = friendList.getSelectedItems()) == null || vector.isEmpty())
						AlertDisplay.getInstance().showDialog(StringTable.getString(86), StringTable.getString(438), AlertType.ERROR, null);
					else 
						AlertDisplay.getInstance().showDialog(StringTable.getString(54), "Bạn muốn gửi lời giới thiệu " + vipFriend.getName() + " đến bạn bè của bạn?", -6, dialogCallback);
				}
			}
			else if (cmd.getItem().getId() == -1115 && !busy) 
			{
				// Page 1 is the lower bound; on page 1 the command does nothing.
				if (page > 1) 
				{
					friendModel = new FriendListModel();
					friendModel.addItem(new Vector());
					friendList.setModel(friendModel);
					friendList.setVisible(true);
					friendList.setItems(friendModel.getItems());
					friendList.moveUp();
					showLoadingState();
					--page;
					loadFriends(true);
				}
			}
			else if (cmd.getItem().getId() == -1116 && !busy) 
			{
				friendModel = new FriendListModel();
				friendModel.addItem(new Vector());
				friendList.setModel(friendModel);
				friendList.setVisible(true);
				friendList.setItems(friendModel.getItems());
				friendList.moveUp();
				showLoadingState();
				++page;
				loadFriends(true);
			}
		} 
		else if (cmd.getSource() instanceof KeyHandler && screenMode == 164) 
		{
			MessageRecord item;
			// The entry with id -113 is the load-more row: it opens the next page in a new screen
			// rather than a menu.
			if ((item = (MessageRecord)friendList.getSelectedItem()) != null && item.getId() == -113L) 
			{
				++page;
				Bundle account;
				(account = new Bundle()).setId(31);
				account.setMode(screenMode);
				account.put("mPage", new Integer(page));
				selectedIndex = -1;
				AlertDisplay.getController().openAccount(account);
			} 
			else if (item != null) 
			{
				menuDialog = new MenuDialog(StringTable.getString(439));
				MessageRecord msg = item;
				FriendInviteScreen screen = this;
				Vector facts = new Vector();
				if (msg != null && msg.getId() != -113L) 
				{
					if (screen.screenMode == 164) 
					{
						screen.followCmd = new ResultCode(StringTable.getString(374), -1);
						screen.unfollowCmd = new ResultCode(StringTable.getString(375), -2);
						screen.blockCmd = new ResultCode(StringTable.getString(378), -3);
						screen.reportCmd = new ResultCode(StringTable.getString(271), -4);
						// Offers either follow or unfollow depending on the current follow state,
						// never both.
						if (!FollowManager.getInstance().containsFollow(msg.getId())) 
							facts.addElement(screen.followCmd);
						else 
							facts.addElement(screen.unfollowCmd);
						
						facts.addElement(screen.blockCmd);
						facts.addElement(screen.reportCmd);
					} 
					else 
					{
						screen.unfollowCmd = new ResultCode(StringTable.getString(375), -2);
						screen.blockCmd = new ResultCode(StringTable.getString(378), -3);
						facts.addElement(screen.unfollowCmd);
						facts.addElement(screen.blockCmd);
					}
				}
				Vector items = facts;
				menuDialog.setListener(new FriendTapListener(this, item));
				// The menu is shown only when it has at least one action.
				if (!items.isEmpty()) 
				{
					for (int i = 0; i < items.size(); ++i) 
						menuDialog.addItem((ResultCode)items.elementAt(i));
						
					menuDialog.show();
				}
			}
		}
	}

	private void confirmFollow() 
	{
		AlertDisplay.getInstance().showConfirm(StringTable.getString(149), StringTable.getString(59), 0, dialogCallback);
	}

	public final void refreshList() 
	{
		if (screenMode == 164) 
			showFriends(NoticeStore.getInstance().getPending(), false);
		else 
			loadFriendList();
	}

	static CommandPanel selectorOf(FriendInviteScreen screen) 
	{
		return screen.friendSelector;
	}

	static KeyHandler listOf(FriendInviteScreen screen) 
	{
		return screen.friendList;
	}

	static MenuItem emptyLabelOf(FriendInviteScreen screen) 
	{
		return screen.emptyLabel;
	}

	static int heightOf(FriendInviteScreen screen) 
	{
		return screen.height;
	}

	static int rowCountOf(FriendInviteScreen screen) 
	{
		return screen.rowCount;
	}

	/**
	 * Ignores the argument and always stores and returns -1.
	 */
	static int resetHeight(FriendInviteScreen screen, int value) 
	{
		screen.height = -1;
		return -1;
	}

	static int resetRowCount(FriendInviteScreen screen, int value) 
	{
		screen.rowCount = -1;
		return -1;
	}

	// follows the user right away, or asks before unfollowing
	static void toggleFollow(FriendInviteScreen screen, boolean follow, MessageRecord item) 
	{
		if (item == null) 
			return;
		
		if (follow) 
		{
			screen.confirmFollow();
			FollowManager.getInstance().follow(item);
			return;
		}
		String note = "";
		if (ContactManager.getInstance().isFriend(item.getId())) 
			note = StringTable.getString(401);
		
		String title = StringTable.getString(375);
		String question = "Bạn có muốn ngừng quan tâm \"" + item.getName() + "\"?" + note;
		AlertDisplay.getInstance().showDialog(title, question, 505, new UnfollowConfirmListener(screen, item));
	}

	static void openSelectedFriend(FriendInviteScreen screen) 
	{
		ChatInfo chatInfo;
		// Selections with id 0 are ignored.
		if ((chatInfo = (ChatInfo)screen.friendList.getSelectedItem()) != null && chatInfo.getId() != 0L) 
		{
			Bundle account;
			(account = new Bundle()).setId(31);
			account.setMode(screen.screenMode);
			account.put("FRIEND", chatInfo);
			account.put("mPage", new Integer(screen.page));
			// In list mode the raw scroll position is saved; otherwise the selector's item index
			// is saved and the offset is set to -1.
			if (screen.friendSelector.isListMode()) 
			{
				account.setScrollIndex(screen.friendList.getScrollIndex());
				account.setScrollOffset(screen.friendList.getScrollOffset());
			} 
			else 
			{
				account.setScrollIndex(screen.friendSelector.getItemIndex(screen.friendList.getScrollIndex()));
				account.setScrollOffset(-1);
			}
			ScreenStack.push(account);
			screen.selectedIndex = -1;
			Bundle profile;
			(profile = new Bundle()).setMode(173);
			profile.put("FRIEND", chatInfo);
			AlertDisplay.getController().openProfile(profile);
		}
	}

	static void showFollowConfirm(FriendInviteScreen screen) 
	{
		screen.confirmFollow();
	}

	/**
	 * Ignores the argument, clears busy and always returns false.
	 */
	static boolean clearBusy(FriendInviteScreen screen, boolean value) 
	{
		screen.busy = false;
		return false;
	}

	static int pageOf(FriendInviteScreen screen) 
	{
		return screen.page;
	}

	static int pageSizeOf(FriendInviteScreen screen) 
	{
		return screen.pageSize;
	}
}
