/*
 * Shows the friends screen: a tab strip with two tabs (ids 102 and 149), a search panel, a list
 * and a bottom navigation bar. Both tabs fill the same list from GroupManager's friend table. Tab
 * 102 lists all friends, and tab 149 lists only those whose ids also appear in GroupManager's
 * entries. The first onShow loads the tab restored from the constructor's ConfigStore; later, tab
 * changes and cleared searches go through switchTab, which routes to loadAllFriends or
 * loadFilteredFriends. Leaving for search, a chat or another screen pushes or saves a ConfigStore
 * with the tab, cursor and offset, and static accessors let helper listener classes reach private
 * state.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendScreen extends EditorHost
        implements PointerListener,
        SearchClearListener,
        ProgressCallback,
        ActionListener2 {

    private TabBar tabBar;
    private FriendScreenList friendList;
    private SelectionList dataSource;
    private SearchPanel searchPanel;

    private BottomBar bottomBar;
    /**
     * Restored positions waiting to be applied. Both load methods use savedScrollPos as the
     * selected index and savedSelectedIndex as the scroll target, and both reset them to 0 after a
     * non-empty load.
     */
    private int savedScrollPos;
    private int savedSelectedIndex;
    /**
     * Makes onShow load the list and install the menu only once.
     */
    private boolean firstShow;
    private MenuEntry searchCommand;
    private MenuEntry emptyCommand;
    PopupList popupMenu;
    /**
     * Popup menu labels, read once in the constructor. Helper classes read them through the static
     * getters.
     */
    private final String firstItemLabel;
    private final String secondItemLabel;

    private ListDecorator cellDecorator;
    private FriendScreenSink dataListener;
    /**
     * Id of the tab being shown. It defaults to 102 and is written as the state of every
     * ConfigStore this screen pushes or saves.
     */
    private int currentTab;

    public FriendScreen(ConfigStore args) {
        this.firstShow = true;
        this.searchCommand = new MenuEntry(StringResources.getString(4), -122);
        this.emptyCommand = new MenuEntry("");
        this.currentTab = 102;
        this.firstItemLabel = StringResources.getString(117);
        this.secondItemLabel = StringResources.getString(222);
        this.dataListener = new FriendScreenSink(this);

        // The menu starts empty; onShow installs the commands on the first show.
        this.getMenu().clear();
        AppContext.getInstance().post(StringResources.getString(104));
        setLayout(new BorderLayout());
        setTitleVisible(false);

        cellDecorator = new ListDecorator();

        tabBar = new TabBar();
        tabBar.setEnabled(false);
        tabBar.setSelectionListener(this);
        tabBar.addTab(boxInt(102),
                StringResources.getString(18));
        tabBar.addTab(boxInt(149),
                StringResources.getString(328));
        add("North", tabBar);

        dataSource = new SelectionList();
        friendList = new FriendScreenList();
        friendList.setSelectionListener(this);
        friendList.setModel(dataSource);
        friendList.setCyclic(true);
        friendList.setCommandListener(this);
        friendList.setHighlight(false);
        friendList.setAnimated(true);
        friendList.setHeaderVisible(false);
        friendList.setEnabled(false);

        CropBase content = new CropBase(new BorderLayout());
        searchPanel = new SearchPanel(friendList, this);
        content.add("North", searchPanel);
        content.add("Center", friendList);
        add("Center", content);

        bottomBar = BottomBar.create(this, -1);
        add("South", bottomBar);

        // At construction the badge is set only when requests are pending, but loadAllFriends sets
        // it even when the count is 0.
        if (AppData.pendingRequestCount > 0) {
            tabBar.setBadge(boxInt(102), AppData.pendingRequestCount);
        }

        if (args != null) {
            currentTab = args.getState();
            // A state of 0 means no tab was saved, so the default 102 is used. Either way the tab
            // strip is told which tab to select.
            if (currentTab == 0) {
                currentTab = 102;
            }

            Object tabId = boxInt(currentTab);
            tabBar.select(tabId);

            savedScrollPos = args.getScroll();
            savedSelectedIndex = args.getSelection();
        } else {
            savedScrollPos = 0;
            savedSelectedIndex = 0;
        }

        getStyle().setBackground(3094848);

        // Registers the sink so GroupManager changes reach this screen. The listener is cleared
        // again before opening search or a chat, and before bottom-bar actions other than 0.
        GroupManager.getInstance().setListener(dataListener);
        updateTitle();
    }

    protected final void onShow() {
        super.onShow();
        if (firstShow) {
            firstShow = false;
            // The first show loads the tab restored in the constructor; later shows keep the list
            // as it is.
            switchTab(currentTab);

            Vector commands = new Vector();
            commands.addElement(searchCommand);
            // The menu holds the search command plus the same blank command twice.
            commands.addElement(emptyCommand);
            commands.addElement(emptyCommand);
            setCommandListener(this);
            this.getMenu().setCommands(commands);
        }
    }

    public final void refreshOnShow() {
        // Only the filtered tab reloads here; tab 102 keeps its current items.
        if (currentTab == 149) {
            loadFilteredFriends();
        }
    }

    /**
     * Synchronized on this screen, like loadFilteredFriends, so the two loads never rebuild the
     * list at once. Final order is groups, then contacts. For example, groups [A,B] and contacts
     * [X] give [A,B,X]. The search bar searches the whole list.
     */
    public final synchronized void loadAllFriends() {
        // Both load methods attach the same decorator before replacing the items.
        cellDecorator.attach(friendList);
        friendList.setDecorator(cellDecorator);

        Vector items = new Vector();

        // The program keeps no favourite friends, so no group comes first.
        SynchronizedIndexMap keys = new SynchronizedIndexMap();
        SynchronizedIndexMap contacts = GroupManager.getInstance().getFriends();

        // Regular contacts first, skipping the own entry and starred ones
        int total = contacts.size();
        // With keys still empty, nothing is skipped as a duplicate. The result is the friends
        // table in index order, minus null slots and the current user; e.g. friends [me, X, Y]
        // give [X, Y].
        for (int i = 0; i < total; i++) {
            PhoneNumber obj = (PhoneNumber) contacts.getAt(i);
            if (obj == null) {
                continue;
            }

            if (obj.getId() == AppData.currentUserId) {
                continue;
            }
            if (keys.containsKey(obj.getId())) {
                continue;
            }
            items.addElement(obj);
        }

        // Group entries go to the top, keeping their order
        for (int i = keys.size() - 1; i >= 0; i--) {
            // Walking keys from last to first and inserting each one at 0 puts them at the front
            // in their own order: [A,B] is inserted B, then A.
            PhoneNumber obj = (PhoneNumber) keys.getAt(i);
            if (obj != null) {
                items.insertElementAt(obj, 0);
            }
        }

        // The same Vector is handed to the data source, the list and the search panel.
        dataSource.setItems(items);
        friendList.setItems(items);
        searchPanel.setEntries(items);

        if (items.isEmpty()) {
            // An empty list before GroupManager has loaded shows a loading message; after loading
            // it shows the empty-state text with an icon.
            if (!GroupManager.getInstance().isLoaded()) {
                friendList.setEmptyMessage(StringResources.getString(146));
            } else {
                String text = StringResources.getString(165);
                Image2 icon = Resources.getImage("11");
                friendList.setEmptyState(text, icon);
            }
        } else {
            // A saved scroll target is used only when it is positive; otherwise the highlight is
            // switched on.
            if (savedSelectedIndex > 0) {
                friendList.scrollTo(savedSelectedIndex);
            } else {
                friendList.setHighlight(true);
            }

            // Clamps the restored index to the last row, e.g. 12 with 10 rows becomes 9.
            if (savedScrollPos >= friendList.getModel().size()) {
                savedScrollPos = friendList.getModel().size() - 1;
            }
            if (savedScrollPos > 0) {
                friendList.setSelectedIndex(savedScrollPos);
            } else {
                friendList.setSelectedIndex(0);
            }

            // Restored positions are used once, so later loads start at row 0 with the highlight
            // on.
            savedSelectedIndex = 0;
            savedScrollPos = 0;
        }

        tabBar.setBadge(boxInt(102), AppData.pendingRequestCount);

        onFinished();
        updateTitle();
    }

    private void updateTitle() {
        // The tab label counts friends without the current user, e.g. 5 entries that include the
        // user give "(4)". A count of 0 shows the bare title.
        int total = GroupManager.getInstance().getFriends().size();
        if (GroupManager.getInstance().isFriend(AppData.currentUserId)) {
            total--;
        }

        String title = StringResources.getString(18);
        if (total > 0) {
            String formatted = title + " (" + total + ")";
            tabBar.setTabLabel(boxInt(102), formatted);
            return;
        }
        tabBar.setTabLabel(boxInt(102), title);
    }

    public final void refreshEmptyState() {
        // When the list is empty it shows the current tab's empty text. If the selected index is
        // -5, the search panel is reset first, and the empty state appears only when the panel
        // then has no entries.
        if (friendList.getModel().size() == 0) {
            String text = "";
            if (currentTab == 102) {
                text = StringResources.getString(165);
            } else if (currentTab == 149) {
                text = StringResources.getString(329);
            }

            if (friendList.getSelectedIndex() == -5) {
                searchPanel.reset();
                if (!searchPanel.hasEntries()) {
                    searchPanel.cancel();
                    friendList.setEmptyState(text, Resources.getImage("11"));
                }
            } else {
                friendList.setEmptyState(text, Resources.getImage("11"));
            }

            friendList.notifyChanged();
        }

        // If the editor in front implements ProgressCallback, which may be this screen, the friend
        // data is reloaded and that editor is told it finished.
        if (AppContext.getInstance().getCurrentEditor() instanceof ProgressCallback) {
            GroupManager.getInstance().reload();
            ((ProgressCallback) AppContext.getInstance().getCurrentEditor()).onFinished();
        }

        updateTitle();
    }

    public final MenuBar getHost() {
        return this.getMenu();
    }

    public final void actionPerformed(UiEvent event) {
        int cmd;
        // Menu commands carry a command object; a list selection arrives with no command and a
        // ListView source.
        if (event.getCommand() != null) {
            cmd = event.getCommand().getId();
            switch (cmd) {
                case -100: {
                    AppController.getInstance().goBack();
                    break;
                }

                case -122: {
                    // Before opening search, the screen stops listening and pushes a type 2
                    // ConfigStore with its tab.
                    GroupManager.getInstance().setListener(null);

                    ConfigStore outId = new ConfigStore();
                    outId.setType(2);
                    outId.setState(currentTab);
                    PendingQueue.push(outId);

                    searchPanel.clear();
                    AppController.getInstance().openFriendList(outId);
                    break;
                }
            }

        } else if (event.getSource() instanceof ListView) {
            PhoneNumber peer = (PhoneNumber) friendList.getSelectedItem();
            searchPanel.clear();
            // Nothing happens with no selection or a peer whose id is 0.
            if (peer != null && peer.getId() != 0L) {
                ConfigStore outId = new ConfigStore();
                // A selected peer is unhidden and added as a friend, and the saved position resets
                // to the top. Otherwise the cursor and offset are saved. Under an active query,
                // the cursor is mapped back to a full-list index and -1 is stored as the offset,
                // which loadAllFriends treats as "highlight" and loadFilteredFriends likewise.
                if (peer.isSelected()) {
                    if (GroupManager.getInstance().isHidden(peer.getId())) {
                        GroupManager.getInstance().setHidden(peer.getId(), false);
                    }
                    GroupManager.getInstance().addFriend(peer);
                    outId.setScroll(0);
                    outId.setSelection(0);
                } else {
                    if (searchPanel.isBlank()) {
                        outId.setScroll(friendList.getCursor());
                        outId.setSelection(friendList.getScrollOffset());
                    } else {
                        outId.setScroll(searchPanel.getIndexFor(friendList.getCursor()));
                        outId.setSelection(-1);
                    }
                }

                GroupManager.getInstance().setListener(null);

                outId.setType(2);
                outId.setState(currentTab);
                PendingQueue.push(outId);

                // The chat gets its own type 3 ConfigStore that carries the peer under FRIEND.
                ConfigStore friendArgs = new ConfigStore();
                friendArgs.setType(3);
                friendArgs.put("FRIEND", peer);
                friendArgs.setSelection(0);
                friendArgs.setState(148);
                AppController.getInstance().openPrivateChat(friendArgs);
            }
        }
    }

    public final void onUpdate(int action) {
        // Bottom-bar callback. The list position is always saved through BottomBar.saveState
        // first, with the cursor as scroll and the offset as selection, the same mapping the
        // constructor reads back.
        bottomBar.hide();
        friendList.reset();
        searchPanel.clear();

        ConfigStore scrollPos = new ConfigStore();
        scrollPos.setType(2);
        scrollPos.setState(currentTab);
        scrollPos.setSelection(friendList.getScrollOffset());
        scrollPos.setScroll(friendList.getCursor());
        BottomBar.saveState(-1, scrollPos);

        if (currentTab == 102) {
            GroupManager.getInstance().setOnlineVisible(false);
        }

        // Only action 0 stays on this screen, so only it keeps the GroupManager listener.
        if (action != 0) {
            GroupManager.getInstance().setListener(null);
        }

        switch (action) {
            case 0: {
                AppController.getInstance();
                AppContext.getInstance().post(new TabRefresher(this));

                // Only action 0 shows the bar again; the other actions leave it hidden.
                bottomBar.show();
                break;
            }

            case -4: {
                AppController.getInstance().openMainMenu(BottomBar.actionFor(-4));
                break;
            }

            case -2: {
                AppController.getInstance().openRoomPicker(BottomBar.actionFor(-2));
                break;
            }

            case -3: {
                ConfigStore args = new ConfigStore();
                AppController.getInstance().openGroupScreen(args);
                break;
            }
        }
    }

    public final void onStart() {
    }

    private void showDialog(String title, String message, int action) {
        AppController.getAlertHandler().showAlert(title, message, action, new MenuCallback2(this));
    }

    public final void onSearch() {
        onSearchChanged();
    }

    /**
     * The search bar's text was cleared.
     */
    public final void onCleared() {
        onSearch();
    }

    /**
     * The tab strip reports the chosen tab's index (and no earlier one: the first tab stands in).
     */
    public final void onPointerMoved(int from, int to) {
        onTabChanged(from, to);
    }

    private static int toTabId(Object tab) {
        // A null tab value falls back to 102.
        return tab != null ? ((Integer) tab).intValue() : 102;
    }

    private static Object boxInt(int value) {
        // Tab ids are keyed in the tab bar as Integer objects.
        return new Integer(value);
    }

    public final void showPopupMenu(int offset, int index) {
        // The field is replaced before the checks, so a new PopupList is built even when no menu
        // is shown. Both labels are offered only on tabs 102 and 149, and only when Flags is not
        // watching the peer's id.
        popupMenu = new PopupList("Menu", 0);
        popupMenu.setListYPos(offset);
        popupMenu.setTailStyle(3);

        int tab = currentTab;
        ChatThread peer = (ChatThread) friendList.getModel().get(index);

        Vector items = new Vector();
        if (peer != null) {
            boolean inProgress = Flags.getInstance().isWatched(peer.getId());
            if (!inProgress && (tab == 102 || tab == 149)) {
                items.addElement(new PopupListItem(firstItemLabel));
                items.addElement(new PopupListItem(secondItemLabel));
            }
        }

        if (items.isEmpty()) {
            return;
        }

        // The choice is handled by PopupSelectionListener2, which gets this screen.
        popupMenu.setListener(new PopupSelectionListener2(this));
        PopupListItem item;
        for (int i = 0; i < items.size(); i++) {
            item = (PopupListItem) items.elementAt(i);
            popupMenu.appendItem(item);
        }

        popupMenu.setVisible(true);
    }

    public final int getCurrentTab() {
        return currentTab;
    }

    public final void onTabChanged(int from, int to) {
        // from and to are tab-strip positions, mapped to tab ids through getValue.
        Object newTab = tabBar.getValue(to);
        Object oldTab = tabBar.getValue(from);

        int oldId = toTabId(oldTab);
        currentTab = toTabId(newTab);

        boolean wasCurrent = oldId == 102;
        boolean isCurrent = currentTab == 102;
        boolean isFriends = currentTab == 149;

        // With requests pending, the badge and bottom bar are refreshed when the old tab was 102
        // or the new tab is 102 or 149.
        if ((wasCurrent || isCurrent || isFriends) && AppData.pendingRequestCount > 0) {
            tabBar.setBadge(boxInt(102), AppData.pendingRequestCount);
            bottomBar.refresh();
        }

        // The search is cancelled and the old items are dropped with the offset at 0 before
        // switchTab refills the list; the list is then activated and redrawn.
        onFinished();
        searchPanel.cancel();
        friendList.clearAll();
        friendList.refresh();
        friendList.setOffset(0);

        switchTab(currentTab);

        friendList.setActive(true);
        invalidate();
        friendList.refresh();
        System.gc();
    }

    private void switchTab(int tabId) {
        // Posts the loading text, then loads the tab. Nothing loads while the list is null or its
        // selected index is -5 or -1. Ids other than 102 and 149 only post the text.
        AppContext.getInstance().post(StringResources.getString(104));
        if (tabId == 102) {
            if (friendList == null || friendList.getSelectedIndex() == -5 || friendList.getSelectedIndex() == -1) {
                return;
            }

            loadAllFriends();
        } else if (tabId == 149) {
            if (friendList == null || friendList.getSelectedIndex() == -5 || friendList.getSelectedIndex() == -1) {
                return;
            }

            loadFilteredFriends();
        }
    }

    public final void onSearchChanged() {
        // Only a query that is empty after trimming reloads the tab; a non-empty query leaves the
        // items as they are here.
        String readText = searchPanel.getQuery().trim();
        if (readText.equals("")) {
            switchTab(currentTab);
        }

        tabBar.setBadge(boxInt(102), AppData.pendingRequestCount);
        onFinished();
    }

    public final void onAttach() {
    }

    protected final void onHide() {
        super.onHide();
        // Hiding queues a TabRefresher, as bottom-bar action 0 does.
        AppContext.getInstance().post(new TabRefresher(this));
    }

    public final void onFinished() {
        if (bottomBar != null) {
            bottomBar.repaint();
        }
    }

    final void showErrorDialog(int msgId) {
        showDialog(StringResources.getString(176), StringResources.getString(223), -113);
    }

    /**
     * Builds the tab 149 list from the ids in GroupManager's entries, in the iterator's order.
     * Each id is looked up in the friends table; missing ids, the current user and duplicates are
     * skipped. Saved entries go to the front, the others to the end: X saved, then Y, then Z saved
     * gives [Z, X, Y].
     */
    private synchronized void loadFilteredFriends() {
        cellDecorator.attach(friendList);
        friendList.setDecorator(cellDecorator);

        Vector cachedTracks = new Vector();

        SynchronizedIndexMap byId = GroupManager.getInstance().getFriends();
        // An empty friends table stops here, with the empty text once loaded or the loading
        // message before that.
        if (byId != null && byId.isEmpty()) {
            if (GroupManager.getInstance().isLoaded()) {
                friendList.setEmptyState(StringResources.getString(329), Resources.getImage("11"));
                return;
            }
            friendList.setEmptyMessage(StringResources.getString(146));
            return;
        }

        LongHashMap friendGroups = GroupManager.getInstance().getEntries();
        // When entries is null, the items are not replaced and the list keeps what it showed
        // before.
        if (friendGroups != null) {
            HashEntryIterator iter = friendGroups.keys();
            while (iter.hasMoreElements()) {
                long id = iter.nextKey();
                PhoneNumber obj = (PhoneNumber) byId.get(id);
                if (obj == null) {
                    continue;
                }
                if (obj.getId() == AppData.currentUserId) {
                    continue;
                }
                if (cachedTracks.contains(obj)) {
                    continue;
                }
                if (obj.isSaved()) {
                    cachedTracks.insertElementAt(obj, 0);
                } else {
                    cachedTracks.addElement(obj);
                }
            }

            dataSource.setItems(cachedTracks);
            friendList.setItems(cachedTracks);
            searchPanel.setEntries(cachedTracks);

            if (cachedTracks.isEmpty()) {
                if (!GroupManager.getInstance().isLoaded()) {
                    friendList.setEmptyMessage(StringResources.getString(146));
                } else {
                    friendList.setEmptyState(StringResources.getString(329), Resources.getImage("11"));
                }
            } else {
                // Unlike loadAllFriends, a saved scroll target of 0 still scrolls, and only -1
                // turns on the highlight. A saved index that does not fit goes to row 0 instead of
                // the last row, e.g. 12 with 10 rows selects 0.
                if (savedSelectedIndex >= 0) {
                    friendList.scrollTo(savedSelectedIndex);
                } else {
                    friendList.setHighlight(true);
                }
                if (friendList.getModel().size() > savedScrollPos) {
                    friendList.setSelectedIndex(savedScrollPos);
                } else {
                    friendList.setSelectedIndex(0);
                }

                savedSelectedIndex = 0;
                savedScrollPos = 0;
            }

            onFinished();
        }
    }

    /**
     * Package accessors for the listener and helper classes that act on this screen.
     */
    static int getTabOf(FriendScreen screen) {
        return screen.currentTab;
    }

    static FriendScreenList getFriendList(FriendScreen screen) {
        return screen.friendList;
    }

    static SearchPanel getSearchPanel(FriendScreen screen) {
        return screen.searchPanel;
    }

    static SelectionList getDataSource(FriendScreen screen) {
        return screen.dataSource;
    }

    static String getFirstItemLabel(FriendScreen screen) {
        return screen.firstItemLabel;
    }

    static String getSecondItemLabel(FriendScreen screen) {
        return screen.secondItemLabel;
    }

    static void showDialogFor(FriendScreen dialog, String title, String message, int action) {
        dialog.showDialog(title, message, -123);
    }

    public static void showAlert(String bookId, String msg) {
        // A null or empty message shows nothing.
        if (msg != null && !msg.equals("")) {
            AppController.getAlertHandler().showAlert(bookId, msg, AlertType.INFO, null);
        }
    }

    static void addTrack(FriendScreen screen) {
        PhoneNumber peer = (PhoneNumber) screen.friendList.getSelectedItem();
        if (peer != null) {
            // The badge is refreshed only for blocked ids. The friend is removed either way.
            if (GroupManager.getInstance().isBlocked(peer.getId())) {
                // With no selection nothing happens. Otherwise the progress dialog is shown before
                // GroupManager.applyAction(peer, false) runs.
                screen.tabBar.setBadge(boxInt(102), AppData.pendingRequestCount);
            }

            AppController.showDialog(StringResources.getString(203), StringResources.getString(201));
            GroupManager.getInstance().applyAction(peer, false);
        }
    }

    static void playItem(FriendScreen screen) {
        // Same pattern as addTrack, reading the selection as a ChatThread and calling
        // setFriendState(contact, true).
        ChatThread contact = (ChatThread) screen.friendList.getSelectedItem();
        if (contact != null) {
            AppController.showDialog(StringResources.getString(203), StringResources.getString(201));

            GroupManager.getInstance().setFriendState(contact, true);
        }
    }
}
