package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen with two friend tabs, ids 102 and 149. Tab ids are boxed Integers used as TabBar keys,
 * and toTabId casts them back, so every id passed to the bar must come from boxInt.
 */
public final class FriendScreen extends BaseScreen
        implements LifecycleListener,
        SelectionListener,
        TabChangeListener,
        ProgressCallback,
        CommandListener2 {

    private TabBar tabBar;
    private FeedListView friendList;
    private FeedListModel dataSource;
    private SearchPanel searchPanel;

    private BottomBar bottomBar;
    private int savedScrollPos;
    private int savedSelectedIndex;
    private boolean firstShow;
    private CommandItem searchCommand;
    private CommandItem emptyCommand;
    PopupList popupMenu;
    private final String firstItemLabel;
    private final String secondItemLabel;

    private SelectionHandler cellDecorator;
    private ResultSink dataListener;
    private int currentTab;

    /**
     * Registers dataListener with ContactManager. Every path that opens another screen sets that
     * listener back to null first.
     */
    public FriendScreen(ScreenArguments args) {
        this.firstShow = true;
        this.searchCommand = new CommandItem(StringResources.getString(4), -122);
        this.emptyCommand = new CommandItem("");
        this.currentTab = 102;
        this.firstItemLabel = StringResources.getString(117);
        this.secondItemLabel = StringResources.getString(222);
        this.dataListener = new ResultSink(this);

        NavigationHistory.getInstance().clear();
        Engine.getInstance().navigate(StringResources.getString(104));
        setContent(new ContentPanel());
        setHeaderVisible(false);

        cellDecorator = new SelectionHandler();

        tabBar = new TabBar();
        tabBar.setEnabled(false);
        tabBar.setChangeListener(this);
        tabBar.addTab(boxInt(102),
                StringResources.getString(18));
        tabBar.addTab(boxInt(149),
                StringResources.getString(328));
        add("North", tabBar);

        dataSource = new FeedListModel();
        friendList = new FeedListView();
        friendList.setSelectionListener(this);
        friendList.setModel(dataSource);
        friendList.setCyclic(true);
        friendList.setCommandListener(this);
        friendList.setHighlight(false);
        friendList.setAnimated(true);
        friendList.setHeaderVisible(false);
        friendList.setEnabled(false);

        PanelContainer content = new PanelContainer(new ContentPanel());
        searchPanel = new SearchPanel(friendList, this);
        content.add("North", searchPanel);
        content.add("Center", friendList);
        add("Center", content);

        bottomBar = BottomBar.create(this, -1);
        add("South", bottomBar);

        // The badge is set here only for a positive count. Reloads later set it even when the
        // count is 0.
        if (AppConfig2.pendingCount > 0) {
            tabBar.setBadge(boxInt(102), AppConfig2.pendingCount);
        }

        if (args != null) {
            currentTab = args.getTab();
            // A tab of 0 in the arguments means none was given, so the first tab is used.
            if (currentTab == 0) {
                currentTab = 102;
            }

            Object tabId = boxInt(currentTab);
            tabBar.setTabById(tabId);

            // getSelected() may be -1 when returning from a search result. loadFilteredFriends
            // then highlights instead of scrolling.
            savedScrollPos = args.getScroll();
            savedSelectedIndex = args.getSelected();
        } else {
            savedScrollPos = 0;
            savedSelectedIndex = 0;
        }

        getStyle().setBackground(3094848);

        ContactManager.getInstance().setListener(dataListener);
        updateTitle();
    }

    protected final void onShow() {
        super.onShow();
        // Only the first show loads the tab. Later shows keep the current list.
        if (firstShow) {
            firstShow = false;
            switchTab(currentTab);

            // Only searchCommand carries a code (-122), which handleEvent treats as the search
            // action. The empty item is added twice after it.
            Vector<Object> commands = new Vector<>();
            commands.addElement(searchCommand);
            commands.addElement(emptyCommand);
            commands.addElement(emptyCommand);
            setCommandListener(this);
            NavigationHistory.getInstance().setEntries(commands);
        }
    }

    public final void refreshOnShow() {
        // Only the filtered tab is reloaded on show.
        if (currentTab == 149) {
            loadFilteredFriends();
        }
    }

    /**
     * Synchronized on this screen, like loadFilteredFriends, so the two loads never rebuild the
     * list at once. Final order is groups, search-panel tracks, then contacts. For example, groups
     * [A,B], tracks [T] and contacts [X] give [A,B,T,X].
     */
    public final synchronized void loadAllFriends() {
        cellDecorator.attach(friendList);
        friendList.setDecorator(cellDecorator);

        Vector<Object> items = new Vector<>();
        searchPanel.fillTracks(items);

        Map keys = ContactManager.getInstance().getGroups();
        Map contacts = ContactManager.getInstance().getContacts();

        // Regular contacts first, skipping the own entry and starred ones
        int total = contacts.size();
        for (int i = 0; i < total; i++) {
            PhoneNumber obj = (PhoneNumber) contacts.getAt(i);
            if (obj == null) {
                continue;
            }

            if (obj.getId() == AppConfig2.ownId) {
                continue;
            }
            if (obj.isStarred()) {
                continue;
            }
            items.addElement(obj);
        }

        // Group entries go to the top, keeping their order
        for (int i = keys.size() - 1; i >= 0; i--) {
            PhoneNumber obj = (PhoneNumber) keys.getAt(i);
            if (obj != null) {
                items.insertElementAt(obj, 0);
            }
        }

        dataSource.setItems(items);
        friendList.setItems(items);

        if (items.isEmpty()) {
            if (!ContactManager.getInstance().isSearching()) {
                friendList.setEmptyMessage(StringResources.getString(146));
            } else {
                String text = StringResources.getString(165);
                Bitmap icon = Icons.getIcon("11");
                friendList.setEmptyState(text, icon);
            }
        } else {
            // A saved index of 0 or -1 falls through to highlighting the first row.
            if (savedSelectedIndex > 0) {
                friendList.scrollTo(savedSelectedIndex);
            } else {
                friendList.setHighlight(true);
            }

            // Clamps to the last row. For example, a saved position of 7 with 5 rows becomes 4.
            if (savedScrollPos >= friendList.getModel().size()) {
                savedScrollPos = friendList.getModel().size() - 1;
            }
            if (savedScrollPos > 0) {
                friendList.setSelectedIndex(savedScrollPos);
            } else {
                friendList.setSelectedIndex(0);
            }

            // Saved positions apply once. Resetting them makes later reloads start at the top.
            savedSelectedIndex = 0;
            savedScrollPos = 0;
        }

        // Unlike the constructor, this also sets a badge of 0.
        tabBar.setBadge(boxInt(102), AppConfig2.pendingCount);

        onFinished();
        updateTitle();
    }

    /**
     * The count leaves out the own id when ContactManager reports it hidden. For example, 10
     * contacts with the own id hidden gives "label (9)". A total of 0 or less shows the bare
     * label.
     */
    private void updateTitle() {
        int total = ContactManager.getInstance().getContacts().size();
        if (ContactManager.getInstance().isHidden(AppConfig2.ownId)) {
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
        if (friendList.getModel().size() == 0) {
            String text = "";
            if (currentTab == 102) {
                text = StringResources.getString(165);
            } else if (currentTab == 149) {
                text = StringResources.getString(329);
            }

            // With selected index -5, the search panel is reset first. The empty state is shown
            // only if the panel then has no results.
            if (friendList.getSelectedIndex() == -5) {
                searchPanel.reset();
                if (!searchPanel.hasResults()) {
                    searchPanel.clearSelection();
                    friendList.setEmptyState(text, Icons.getIcon("11"));
                }
            } else {
                friendList.setEmptyState(text, Icons.getIcon("11"));
            }

            friendList.notifyChanged();
        }

        // The current screen may be a different one. Any screen implementing ProgressCallback gets
        // a contact reload and its own onFinished.
        if (Engine.getInstance().currentScreen() instanceof ProgressCallback) {
            ContactManager.getInstance().reload();
            ((ProgressCallback) Engine.getInstance().currentScreen()).onFinished();
        }

        updateTitle();
    }

    public final Navigable getHost() {
        return NavigationHistory.getInstance();
    }

    /**
     * Events from a NavigationEntry carry a command code. Events from a CardContainer open the
     * selected contact.
     */
    public final void handleEvent(Event event) {
        int cmd;
        if (event.getSource() instanceof NavigationEntry) {
            cmd = event.getCommand().getCode();
            switch (cmd) {
                case -100: {
                    DialogManager2.getApp().goBack();
                    break;
                }

                case -122: {
                    // Detached before leaving, so contact updates no longer reach this screen.
                    ContactManager.getInstance().setListener(null);

                    ScreenArguments outId = new ScreenArguments();
                    outId.setType(2);
                    outId.setTab(currentTab);
                    SessionCleaner.start(outId);

                    searchPanel.clear();
                    DialogManager2.getApp().openScreen(outId);
                    break;
                }
            }

        } else if (event.getSource() instanceof CardContainer) {
            ContactInfo peer = (ContactInfo) friendList.getSelectedItem();
            searchPanel.clear();
            // A null selection or an id of 0 does nothing beyond clearing the search panel.
            if (peer != null && peer.getId() != 0L) {
                ScreenArguments outId = new ScreenArguments();
                if (peer.isFriend()) {
                    if (AppConfig2.hiddenIds.contains(peer.getId())) {
                        AppConfig2.hiddenIds.add(peer.getId());
                    }
                    ContactManager.getInstance().addFriend(peer);
                    outId.setScrollPos(0);
                    outId.setSelected(0);
                } else {
                    // With no search text, the raw cursor and scrollTop are stored. While
                    // searching, the cursor is mapped through the search panel and selected is -1.
                    if (searchPanel.isEmpty()) {
                        outId.setScrollPos(friendList.getCursor());
                        outId.setSelected(friendList.scrollTop);
                    } else {
                        outId.setScrollPos(searchPanel.getIndexOf(friendList.getCursor()));
                        outId.setSelected(-1);
                    }
                }

                ContactManager.getInstance().setListener(null);

                outId.setType(2);
                outId.setTab(currentTab);
                // outId keeps this screen's tab and position. It is handed to SessionCleaner.start
                // before the friend screen opens.
                SessionCleaner.start(outId);

                ScreenArguments friendArgs = new ScreenArguments();
                friendArgs.setType(3);
                friendArgs.put("FRIEND", peer);
                friendArgs.setSelected(0);
                friendArgs.setTab(148);
                DialogManager2.getApp().openFriend(friendArgs);
            }
        }
    }

    /**
     * The list position is saved through BottomBar.saveState before any action runs.
     */
    public final void onUpdate(int action) {
        bottomBar.hide();
        friendList.reset();
        searchPanel.clear();

        ScreenArguments scrollPos = new ScreenArguments();
        scrollPos.setType(2);
        scrollPos.setTab(currentTab);
        scrollPos.setSelected(friendList.scrollTop);
        scrollPos.setScrollPos(friendList.getCursor());
        BottomBar.saveState(-1, scrollPos);

        if (currentTab == 102) {
            AppConfig2.hasChanges();
        }

        // Action 0 keeps the listener, because this screen stays up and shows the bottom bar
        // again. Every other action detaches the listener.
        if (action != 0) {
            ContactManager.getInstance().setListener(null);
        }

        switch (action) {
            case 0: {
                DialogManager2.getApp();
                DialogManager2.post(new ConfirmListener(this));

                bottomBar.show();
                break;
            }

            case -4: {
                DialogManager2.getApp().showMenu(BottomBar.actionFor(-4));
                break;
            }

            case -2: {
                DialogManager2.getApp().openResult(BottomBar.actionFor(-2));
                break;
            }

            case -3: {
                ScreenArguments args = new ScreenArguments();
                DialogManager2.getApp().openList(args);
                break;
            }
        }
    }

    public final void onStart() {
    }

    private void showDialog(String title, String message, int action) {
        DialogManager2.getDialogs().showActionDialog(title, message, action, new ErrorDialogListener(this));
    }

    public final void onSearch() {
        onSearchChanged();
    }

    /**
     * A missing tab id maps to 102.
     */
    private static int toTabId(Object tab) {
        return tab != null ? ((Integer) tab).intValue() : 102;
    }

    private static Object boxInt(int value) {
        return new Integer(value);
    }

    /**
     * The menu is shown only for a non-null row with no active download, on tab 102 or 149.
     * Otherwise it returns before a listener is set, and popupMenu stays assigned but hidden.
     */
    public final void showPopupMenu(int offset, int index) {
        popupMenu = new PopupList("Menu", 0);
        popupMenu.setListYPos(offset);
        popupMenu.setTailStyle(3);

        int tab = currentTab;
        ContactInfo peer = (ContactInfo) friendList.getModel().get(index);

        Vector<Object> items = new Vector<>();
        if (peer != null) {
            boolean inProgress = DownloadManager.getInstance().isActive(peer.getId());
            if (!inProgress && (tab == 102 || tab == 149)) {
                items.addElement(new PopupListItem(firstItemLabel));
                items.addElement(new PopupListItem(secondItemLabel));
            }
        }

        if (items.isEmpty()) {
            return;
        }

        popupMenu.setListener(new PopupActionListener(this));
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
        Object newTab = tabBar.getTabId(to);
        Object oldTab = tabBar.getTabId(from);

        int oldId = toTabId(oldTab);
        currentTab = toTabId(newTab);

        boolean wasCurrent = oldId == 102;
        boolean isCurrent = currentTab == 102;
        boolean isFriends = currentTab == 149;

        // hasChanges() is called only when tab 102 is left or entered, or tab 149 is entered,
        // because of short-circuit evaluation.
        if ((wasCurrent || isCurrent || isFriends) && AppConfig2.hasChanges()) {
            tabBar.setBadge(boxInt(102), AppConfig2.pendingCount);
            bottomBar.refresh();
        }

        // The list is cleared and its offset set to 0 before switchTab loads, so rows from the old
        // tab never show under the new one.
        onFinished();
        searchPanel.clearSelection();
        friendList.clearAll();
        friendList.refresh();
        friendList.setOffset(0);

        switchTab(currentTab);

        friendList.setActive(true);
        invalidate();
        friendList.refresh();
        System.gc();
    }

    /**
     * navigate runs for every tab id. Loading is skipped when the list is null or its selected
     * index is -5 or -1. Unknown ids load nothing.
     */
    private void switchTab(int tabId) {
        Engine.getInstance().navigate(StringResources.getString(104));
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
        // Only blank text, after trimming, reloads the current tab. The badge and soft keys update
        // either way.
        String readText = searchPanel.getText().trim();
        if (readText.equals("")) {
            switchTab(currentTab);
        }

        tabBar.setBadge(boxInt(102), AppConfig2.pendingCount);
        onFinished();
    }

    public final void onAttach() {
    }

    protected final void onHidden() {
        super.onHidden();
        // The refresh runs later through the engine, not inside onHidden.
        Engine.getInstance().schedule(new TabRefresher(this));
    }

    public final void onFinished() {
        // bottomBar is null until the constructor reaches BottomBar.create. This check covers
        // calls made before that.
        if (bottomBar != null) {
            setSoftKeys(bottomBar.getLeftText(), bottomBar.getCenterText(), bottomBar.getRightText(), bottomBar.getMenuText());
        }
    }

    final void showErrorDialog(int msgId) {
        // Title and message are always string resources 176 and 223, with action -113.
        showDialog(StringResources.getString(176), StringResources.getString(223), -113);
    }

    /**
     * Starred contacts go first here, while the all-friends tab skips them. Inserting each at
     * index 0 reverses their order. For example, S1 then S2 gives [S2, S1, ...], ahead of the
     * search-panel tracks.
     */
    private synchronized void loadFilteredFriends() {
        cellDecorator.attach(friendList);
        friendList.setDecorator(cellDecorator);

        Vector<Object> cachedTracks = new Vector<>();
        searchPanel.fillTracks(cachedTracks);

        Map byId = ContactManager.getInstance().getContacts();
        // An empty contact map returns early. It leaves the items and soft keys untouched.
        if (byId != null && byId.isEmpty()) {
            if (ContactManager.getInstance().isSearching()) {
                friendList.setEmptyState(StringResources.getString(329), Icons.getIcon("11"));
                return;
            }
            friendList.setEmptyMessage(StringResources.getString(146));
            return;
        }

        SlotSet friendGroups = ContactManager.getInstance().getFriendGroups();
        // With no friend groups, nothing is set and onFinished is not called.
        if (friendGroups != null) {
            Iterator iter = friendGroups.iterator();
            while (iter.hasNext()) {
                long id = iter.next();
                PhoneNumber obj = (PhoneNumber) byId.get(id);
                if (obj == null) {
                    continue;
                }
                if (obj.getId() == AppConfig2.ownId) {
                    continue;
                }
                // Skips contacts already listed, so each appears once.
                if (cachedTracks.contains(obj)) {
                    continue;
                }
                if (obj.isStarred()) {
                    cachedTracks.insertElementAt(obj, 0);
                } else {
                    cachedTracks.addElement(obj);
                }
            }

            dataSource.setItems(cachedTracks);
            friendList.setItems(cachedTracks);

            if (cachedTracks.isEmpty()) {
                if (ContactManager.getInstance().hasCurrentGroup()) {
                    friendList.setEmptyMessage(StringResources.getString(146));
                } else {
                    friendList.setEmptyState(StringResources.getString(329), Icons.getIcon("11"));
                }
            } else {
                // Unlike the all-friends tab, 0 still scrolls here. Only a negative value, such as
                // -1 after a search, highlights.
                if (savedSelectedIndex >= 0) {
                    friendList.scrollTo(savedSelectedIndex);
                } else {
                    friendList.setHighlight(true);
                }
                // The saved position is used only if it is within the model size; otherwise row 0
                // is selected.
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
     * Static accessors let the companion listener classes reach private state.
     */
    static int getTabOf(FriendScreen screen) {
        return screen.currentTab;
    }

    static FeedListView getFriendList(FriendScreen screen) {
        return screen.friendList;
    }

    static SearchPanel getSearchPanel(FriendScreen screen) {
        return screen.searchPanel;
    }

    static FeedListModel getDataSource(FriendScreen screen) {
        return screen.dataSource;
    }

    static String getFirstItemLabel(FriendScreen screen) {
        return screen.firstItemLabel;
    }

    static String getSecondItemLabel(FriendScreen screen) {
        return screen.secondItemLabel;
    }

    static void showDialogFor(FriendScreen dialog, String title, String message, int action) {
        // Always passes action -123, whatever action is given.
        dialog.showDialog(title, message, -123);
    }

    public static void showAlert(String bookId, String msg) {
        // A null or empty message shows nothing.
        if (msg != null && !msg.equals("")) {
            DialogManager2.getDialogs().showDialog(bookId, msg, AlertType.INFO, null);
        }
    }

    static void addTrack(FriendScreen screen) {
        PhoneNumber peer = (PhoneNumber) screen.friendList.getSelectedItem();
        if (peer != null) {
            // The badge is refreshed only for blocked ids. The contact is unmuted either way.
            if (AppConfig2.isBlocked(peer.getId())) {
                screen.tabBar.setBadge(boxInt(102), AppConfig2.pendingCount);
            }

            ProgressLogger.showMessage(StringResources.getString(203), StringResources.getString(201));
            ContactManager.getInstance().setMuted(peer, false);
        }
    }

    static void playItem(FriendScreen screen) {
        ContactInfo contact = (ContactInfo) screen.friendList.getSelectedItem();
        if (contact != null) {
            ProgressLogger.showMessage(StringResources.getString(203), StringResources.getString(201));

            ContactManager.getInstance().setFavorite(contact, true);
        }
    }
}
