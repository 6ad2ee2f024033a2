package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Chat list screen whose behaviour depends on mode: 1 lists recent conversations, 2 lists the
 * recent-contact map, 3 lists pending entries with a settings row on top.
 */
public final class ContactListForm extends BaseScreen implements ItemSelectListener, MenuListener, TransferCallback {
    private final String addFriendLabel;
    private final String removeFriendLabel = StringTable.getString(224);
    private final String deleteMessagesLabel;
    private final MenuItem backCommand;
    private MenuItem closeCommand;
    private MenuItem noopCommand;
    private KeyHandler chatList;
    private FriendListModel listModel;
    private ListPainter nearbyHandler;
    private SelectionHandler selectionHandler;
    private ChatInfo selectedItem;
    private int mode;
    private SelectableListItem commandMenu;
    boolean busy;
    private MenuListener listener;
    int pendingRequestId;
    private boolean noFriendsFlag;
    private boolean firstShow;
    private RequestPacket recentEntry;
    private FollowUiListener updateListener;

    /**
     * The mode picks the title, the layout and which loader runs on first show; any value other
     * than 1, 2 or 3 leaves the title unset and builds no menu rows.
     */
    public ContactListForm(int mode) {
        this.addFriendLabel = StringTable.getString(120);
        this.deleteMessagesLabel = StringTable.getString(223);
        this.backCommand = new MenuItem(StringTable.getString(28), -104);
        // This item is built and then dropped, so the remove-friend command used in menus comes
        // from removeFriendLabel instead.
        new MenuItem(StringTable.getString(224), -120);
        this.closeCommand = new MenuItem(StringTable.getString(298), -201);
        // The no-op item has an empty label and is added as the last command wherever no third
        // command applies.
        this.noopCommand = new MenuItem("", -109);
        this.selectedItem = null;
        this.busy = false;
        this.listener = new SoftKeyListener(this);
        this.pendingRequestId = -1;
        this.firstShow = true;
        this.recentEntry = null;
        this.updateListener = new FollowUiAdapter(this);
        if (mode == 1) {
            this.setTitle(StringTable.getString(63));
        } else if (mode == 2) {
            this.setTitle(StringTable.getString(121));
        }
        else if (mode == 3) {
            this.setTitle(StringTable.getString(293));
        }
        this.mode = mode;
        this.getCommandBar().reset();
        this.setMenuListener((MenuListener)this);
        this.setLayout(new BorderLayout());
        this.setShowTitle(false);
        this.setShowTicker(false);
        this.listModel = new FriendListModel();
        (this.chatList = new KeyHandler()).setModel(this.listModel);
        this.chatList.setSelectListener((ItemSelectListener)this);
        this.chatList.setRowCount(Session.getInstance().getListWidth());
        this.chatList.setMenuListener((MenuListener)this);
        this.chatList.setWrap(true);
        this.chatList.setVisibleIndicator(false);
        this.chatList.setScrollable(false);
        this.chatList.setTopIndex(0);
        // Only mode 3 gets the settings row in the North slot; code that reads commandMenu
        // elsewhere relies on it being non-null, so those paths must stay limited to mode 3.
        if (mode == 3) {
            this.commandMenu = (SelectableListItem)new NearbyMenu(this, StringTable.getString(158));
            if (this.commandMenu != null) {
                this.commandMenu.getPrimaryPart().setFont(Fonts.chatBubbleLeft);
                this.commandMenu.getSecondaryPart().setFont(Fonts.chatBubbleLeft);
                this.commandMenu.getIconPart().setFont(Fonts.chatBubbleLeft);
                this.commandMenu.getPrimaryPart().setColor(0);
                this.commandMenu.getSecondaryPart().setColor(0);
                this.commandMenu.getIconPart().setColor(255);
                this.commandMenu.getPrimaryPart().setAlpha(0);
                this.commandMenu.getSecondaryPart().setAlpha(0);
                this.commandMenu.getIconPart().setAlpha(0);
                this.commandMenu.getIconPart().setBackground(3770561);
                this.commandMenu.setListener(this.listener);
                this.commandMenu.setHeight(40);
                this.commandMenu.getSecondaryPart().setPadding(0, 0, 0, 0);
                this.commandMenu.getIconPart().setPadding(0, 0, 0, 0);
                this.commandMenu.getPrimaryPart().setPadding(0, 0, 0, 0);
            }
            this.addLayoutComponent("North", (Component)this.commandMenu);
        }
        this.addLayoutComponent("Center", (Component)this.chatList);
        // The form registers itself for contact updates here, and resetRequest unregisters it
        // before moving to another screen.
        ContactManager.getInstance().setListener(this.updateListener);
        this.getRoot().setBackground(15000804);
        this.updateCommands();
    }
    
    /**
     * In mode 3 the settings row takes the soft keys while it is active, so the list does not act
     * on keys that belong to the row.
     */
    @Override
    public final void handleSoftKey(final int n) {
        if (this.mode == 3) {
            // An empty list that still reports a selection, with key -1, detaches the settings row
            // instead of passing the key on.
            if (this.chatList.hasSelection() && this.listModel.getItemCount() == 0 && n == -1) {
                if (this.commandMenu != null) {
                    this.commandMenu.onDetach();
                }
                return;
            }
            if (this.commandMenu != null && this.commandMenu.isActive()) {
                // Key -2 moves focus from the settings row down to the first list entry, but only
                // when that entry exists.
                if (n == -2 && this.chatList.getListModel().size() > 0) {
                    this.chatList.setSelected(0);
                }
                return;
            }
        }
        super.handleSoftKey(n);
    }
    
    /**
     * Shows a wait alert and sends the inverse of the current sound state: 1 when the row reports
     * sound on, otherwise 2. The id is stored so that only the matching reply is handled.
     */
    final void sendSettingsRequest() {
        AlertDisplay.showAlert(StringTable.getString(207), StringTable.getString(205));
        int n = 2;
        if (this.commandMenu.isSoundOn()) {
            n = 1;
        }
        final SettingsRequest request = new SettingsRequest(1, n, new SettingsCallback(this));
        this.pendingRequestId = App2.nextId();
        request.setPendingId(this.pendingRequestId);
        RequestDispatcher.getInstance().send((Controllable)request);
    }
    
    /**
     * Only key 1 is applied; the busy flag is cleared for any key so the form does not stay locked
     * after an unknown setting.
     */
    final void applySetting(final int n, final int n2) {
        switch (n) {
            case 1: {
                App2.isMuted = (n2 == 1);
                this.commandMenu.setChecked(App2.isMuted);
                break;
            }
            default: {
                break;
            }
        }
        this.busy = false;
    }
    
    /**
     * Case 1 falls through into an empty default, so the missing break has no effect.
     */
    final void refreshSetting(final int n) {
        switch (n) {
            case 1: {
                this.commandMenu.setChecked(App2.isMuted);
            }
            default: {}
        }
    }
    
    /**
     * List selections open a conversation based on the special id of the chosen entry. Command-bar
     * events go through confirmation dialogs keyed by command id.
     */
    @Override
    public final void handleEvent(final MenuEvent menuEvent) {
        if (menuEvent.getSource() instanceof KeyHandler) {
            // Mode 2 lists are read-only here, so selecting an entry does nothing.
            if (this.mode == 2) {
                return;
            }
            final ChatInfo chatInfo = (ChatInfo)this.chatList.getSelected();
            if (this.mode == 1) {
                if (chatInfo != null) {
                    final MainMenuScreen searchEvent;
                    (searchEvent = new MainMenuScreen()).setAction(10);
                    searchEvent.setCurrentId(this.chatList.getCurrentId());
                    SearchService.push(searchEvent);
                    this.resetRequest();
                    // Id -2 is the aggregate entry and opens the pending list instead of a single
                    // chat.
                    if (chatInfo.getId() == -2L) {
                        AlertDisplay.getInstance().openPendingList(new MainMenuScreen());
                        return;
                    }
                    if (ChatFilter.isRoom(chatInfo.getId())) {
                        this.selectedItem = chatInfo;
                        final String title = this.selectedItem.getTitle();
                        final int roomId = (int)ChatFilter.getRoomId(this.selectedItem.getId());
                        final ChatFilter room = new ChatFilter(roomId, title, "", 0, 0);
                        final MainMenuScreen roomIntent;
                        (roomIntent = new MainMenuScreen()).setOuterId(155);
                        roomIntent.setAction(28);
                        roomIntent.putExtra("roomObject", (Object)room);
                        AlertDisplay.getInstance().openChatRoom(roomIntent);
                        return;
                    }
                    // Id -3 is the fixed entry added by loadRecentList; every other id opens a
                    // normal chat.
                    if (chatInfo.getId() != -3L) {
                        final MainMenuScreen chatIntent;
                        (chatIntent = new MainMenuScreen()).putExtra("FRIEND", (Object)chatInfo);
                        chatIntent.setSelection(-1);
                        chatIntent.setOuterId(148);
                        AlertDisplay.getInstance().openChatAlt(chatIntent);
                        return;
                    }
                    final MainMenuScreen syncIntent;
                    (syncIntent = new MainMenuScreen()).setOuterId(174);
                    AlertDisplay.getInstance().openContactSync(syncIntent);
                    ContactManager.getInstance().clearContactSyncFlag(false);
                }
            }
            else if (this.mode == 3 && chatInfo != null) {
                final MainMenuScreen searchEvent = new MainMenuScreen();
                searchEvent.setAction(22);
                searchEvent.setSelection(this.chatList.getSelectedIndex());
                SearchService.push(searchEvent);
                final MainMenuScreen chatIntent = new MainMenuScreen();
                chatIntent.setAction(3);
                chatIntent.putExtra("FRIEND", (Object)chatInfo);
                chatIntent.setSelection(-1);
                this.resetRequest();
                chatIntent.setOuterId(148);
                AlertDisplay.getInstance().openChatAlt(chatIntent);
            }
            return;
        }
        if (menuEvent.getSource() instanceof Style2) {
            final int commandId;
            if ((commandId = menuEvent.getCommand().getId()) == -201) {
                this.showAlert(StringTable.getString(180), StringTable.getString(340), -201);
                return;
            }
            if (commandId == -204) {
                final ChatInfo selected;
                final String string;
                // Assumes a selected entry exists; this is reached only from menus built when the
                // list has items.
                if (ChatFilter.isRoom((selected = (ChatInfo)this.chatList.getSelected()).getId())) {
                    string = "Bạn có muốn xóa tất cả tin nhắn của phòng này?";
                }
                else if (selected.getId() == -2L) {
                    string = StringTable.getString(305);
                }
                else {
                    string = StringTable.getString(225);
                }
                AlertDisplay.getDialogHandler().showAlert(StringTable.getString(180), string, -1, (DialogListener)new ClearAllListener(this));
                return;
            }
            if (commandId == -104) {
                // Leaving mode 3 marks every non-ignored pending entry as read and resets the
                // counters, so badges do not survive the visit.
                if (this.mode == 3) {
                    final LongIterator values = ContactManager.getInstance().getPendingMap().values();
                    while (values.hasNext()) {
                        final RequestPacket requestPacket;
                        if ((requestPacket = (RequestPacket)values.next()) != null && !ContactManager.getInstance().isIgnored(requestPacket.getId())) {
                            requestPacket.setUnread(0);
                        }
                    }
                    ContactManager.getInstance();
                    ContactManager.resetCounters();
                    StatusItem2Store.getInstance().clearAll();
                }
                this.chatList.back();
                this.resetRequest();
                AlertDisplay.getInstance().goBack();
                return;
            }
            if (commandId == -202 || commandId == -203) {
                String s3;
                if (commandId == -202) {
                    s3 = StringTable.getString(341);
                }
                else {
                    s3 = StringTable.getString(342);
                }
                this.showAlert(StringTable.getString(180), s3, commandId);
            }
        }
    }
    
    /**
     * List loading and the privacy fetch run only on the first show, not each time the form is
     * shown again.
     */
    @Override
    protected final void onShow() {
        super.onShow();
        if (this.firstShow) {
            this.firstShow = false;
            if (this.mode == 1) {
                this.loadRecentList();
                if (this.chatList.getListModel().size() > 0) {
                    this.chatList.setSelected(0);
                }
            }
            else if (this.mode == 2) {
                this.loadNearbyList();
                // When the flag is off, mode 2 asks for the friend list and marks the list as "no
                // friends yet"; that flag selects the empty text used by loadNearbyList.
                if (!App2.isVibrateOn) {
                    this.noFriendsFlag = true;
                    ContactManager.getInstance().requestFriendList();
                }
                else {
                    this.noFriendsFlag = false;
                }
            }
            else if (this.mode == 3) {
                // Privacy settings are fetched once per session. After App2.isTyping is set by
                // onStart, later visits only copy the cached mute state into the row.
                if (!App2.isTyping) {
                    AlertDisplay.getDialogHandler().showInfo(StringTable.getString(180), StringTable.getString(208), 0, (DialogListener)new SyncDialogListener(this));
                    final PrivacySettingsRequest request;
                    (request = new PrivacySettingsRequest((TransferCallback)this)).setPendingId(this.pendingRequestId = App2.nextId());
                    RequestDispatcher.getInstance().send((Controllable)request);
                }
                else if (this.commandMenu != null) {
                    this.commandMenu.setChecked(App2.isMuted);
                }
                this.loadFriendList();
            }
        }
    }
    
    /**
     * Rebuilds the soft-key menu for the current selection, using index 0 when the list is empty.
     */
    private void updateCommands() {
        if (this.chatList.getListModel().size() > 0) {
            this.getCommandMenu(this.chatList.getSelectedIndex());
        }
        else {
            this.getCommandMenu(0);
        }
        // While the settings row has focus over an empty list, the middle command shows a fixed
        // label bound to the no-op item.
        if (this.commandMenu != null && this.commandMenu.isActive() && this.listModel.size() <= 0) {
            this.getCommandBar().setCommand(StringTable.getString(235), this.noopCommand);
        }
    }
    
    @Override
    protected final void afterShow() {
        super.afterShow();
        Session.getInstance().post(new ShownListener(this));
    }
    
    public final void changeFriendStatus(final boolean add) {
        final ChatInfo selected;
        if ((selected = (ChatInfo)this.chatList.getSelected()) != null) {
            AlertDisplay.showAlert(StringTable.getString(207), StringTable.getString(205));
            ContactManager.getInstance().setFriendStatus(selected, add);
        }
    }
    
    /**
     * Mode 3 list: pending entries that are not ignored, sorted newest first. Each entry goes
     * before the first one with an older timestamp, so equal timestamps keep the order they
     * arrived in. For example, timestamps 5 and then 9 give the order [9, 5].
     */
    private void loadFriendList() {
        if (this.selectionHandler == null) {
            this.selectionHandler = new SelectionHandler();
        }
        this.selectionHandler.setList(this.chatList);
        this.chatList.setUpdater((ListUpdater)this.selectionHandler);
        final LongObjectMap pendingMap = ContactManager.getInstance().getPendingMap();
        final Vector<RequestPacket> vector = new Vector<RequestPacket>();
        final LongIterator values = pendingMap.values();
        while (values.hasNext()) {
            final RequestPacket requestPacket;
            if ((requestPacket = (RequestPacket)values.next()) != null && !ContactManager.getInstance().isIgnored(requestPacket.getId())) {
                // keep the list ordered by newest timestamp first
                int n = -1;
                for (int i = 0; i < vector.size(); ++i) {
                    if (((RequestPacket)vector.elementAt(i)).getTimestamp() < requestPacket.getTimestamp()) {
                        n = i;
                        break;
                    }
                }
                if (n >= 0) {
                    vector.insertElementAt(requestPacket, n);
                }
                else {
                    vector.addElement(requestPacket);
                }
            }
        }
        if (vector.isEmpty()) {
            this.chatList.setEmptyText(StringTable.getString(177), Fonts.get("11"));
            // The empty-state follow-up is posted to the session rather than run inline.
            Session.getInstance().post(new EmptyListListener(this));
        }
        this.listModel.setItems(vector);
        this.chatList.setItems(vector);
        if (!vector.isEmpty()) {
            this.chatList.setSelected(0);
        }
        this.updateCommands();
    }
    
    /**
     * Mode 2 list: entries come in the key order of the recent map with no sorting. The "no
     * friends" text takes priority over the normal empty text.
     */
    private void loadNearbyList() {
        this.nearbyHandler = new ListPainter();
        this.chatList.setUpdater((ListUpdater)this.nearbyHandler);
        this.nearbyHandler.setList(this.chatList);
        final Vector<ChatInfo> vector = new Vector<ChatInfo>();
        final LongObjectMap recentMap = ContactManager.getInstance().getRecentMap();
        final LongIterator keys = recentMap.keys();
        while (keys.hasNext()) {
            vector.addElement((ChatInfo)recentMap.get(keys.nextKey()));
        }
        if (vector.isEmpty()) {
            if (this.noFriendsFlag) {
                this.chatList.setText(StringTable.getString(149));
            }
            else {
                this.chatList.setEmptyText(StringTable.getString(176), Fonts.get("11"));
            }
            this.chatList.reload();
        }
        this.listModel.setItems(vector);
        this.chatList.setLoading(true);
        if (!vector.isEmpty()) {
            this.chatList.setSelected(0);
        }
        this.updateCommands();
    }
    
    /**
     * Mode 1 list: ignored entries are listed newest first and add to unreadCount. All other
     * entries are hidden and counted into mentionCount, and are shown only through the aggregate
     * entry -2.
     */
    private void loadRecentList() {
        if (this.selectionHandler == null) {
            this.selectionHandler = new SelectionHandler();
        }
        this.selectionHandler.setList(this.chatList);
        this.chatList.setUpdater((ListUpdater)this.selectionHandler);
        // The counters are reset before the scan because every reload adds them up again from
        // zero.
        App2.unreadCount = 0;
        App2.mentionCount = 0;
        // Makes sure the fixed entry -3 exists. Its timestamp is -1, so it sorts after any real
        // entry.
        if (!ContactManager.getInstance().hasDraft(-3L)) {
            final RequestPacket requestPacket = new RequestPacket();
            requestPacket.setId(-3L);
            requestPacket.setName(StringTable.getString(390));
            requestPacket.setAddress(StringTable.getString(392), -9900L);
            requestPacket.setTimestamp(-1L);
            requestPacket.setUnread(0);
            ContactManager.getInstance().addEntry(requestPacket);
        }
        final LongObjectMap pendingMap = ContactManager.getInstance().getPendingMap();
        final LongIterator values = pendingMap.values();
        int hiddenCount = 0;
        long latestTimestamp = 0L;
        final Vector<RequestPacket> vector = new Vector<RequestPacket>();
        while (values.hasNext()) {
            final RequestPacket requestPacket2;
            if ((requestPacket2 = (RequestPacket)values.next()) != null) {
                if (ContactManager.getInstance().isIgnored(requestPacket2.getId())) {
                    App2.unreadCount += requestPacket2.getUnread();
                    int insertAt = -1;
                    for (int i = 0; i < vector.size(); ++i) {
                        if (((RequestPacket)vector.elementAt(i)).getTimestamp() < requestPacket2.getTimestamp()) {
                            insertAt = i;
                            break;
                        }
                    }
                    if (insertAt >= 0) {
                        vector.insertElementAt(requestPacket2, insertAt);
                    }
                    else {
                        vector.addElement(requestPacket2);
                    }
                }
                else {
                    ++hiddenCount;
                    App2.mentionCount += requestPacket2.getUnread();
                    if (requestPacket2.getTimestamp() > latestTimestamp) {
                        latestTimestamp = requestPacket2.getTimestamp();
                    }
                }
            }
        }
        // For example, 2 unread in listed chats plus 3 in hidden ones gives 5.
        App2.currentChatFlags = App2.unreadCount + App2.mentionCount;
        // Entry -2 aggregates the conversations that are not listed individually.
        final long latest = latestTimestamp;
        // The aggregate entry is created or refreshed only when a hidden entry has a positive
        // timestamp. A value kept from an earlier load is reused as it is if nothing qualifies
        // this time.
        if (latest >= 1L) {
            if (this.recentEntry != null) {
                this.recentEntry.setTimestamp(latest);
                this.recentEntry.setUnread(App2.mentionCount);
            }
            else {
                (this.recentEntry = new RequestPacket()).setId(-2L);
                this.recentEntry.setName(StringTable.getString(293));
                this.recentEntry.setAddress(StringTable.getString(306), -9900L);
                this.recentEntry.setTimestamp(latest);
                this.recentEntry.setUnread(App2.mentionCount);
            }
        }
        // The aggregate entry is placed by its timestamp using the same newest-first rule as the
        // other entries.
        if (hiddenCount > 0 && this.recentEntry != null) {
            int recentInsertAt = -1;
            for (int j = 0; j < vector.size(); ++j) {
                if (((RequestPacket)vector.elementAt(j)).getTimestamp() < this.recentEntry.getTimestamp()) {
                    recentInsertAt = j;
                    break;
                }
            }
            if (recentInsertAt >= 0) {
                vector.insertElementAt(this.recentEntry, recentInsertAt);
            }
            else {
                vector.addElement(this.recentEntry);
            }
        }
        if (vector.isEmpty()) {
            this.chatList.setEmptyText(StringTable.getString(177), Fonts.get("11"));
        }
        this.listModel.setItems((Vector)vector);
        this.updateCommands();
    }
    
    /**
     * Mode 2 has no reload path here; it only rebuilds the commands.
     */
    public final void refreshList() {
        if (this.mode == 1) {
            this.loadRecentList();
        }
        else if (this.mode == 3) {
            this.loadFriendList();
        }
        this.updateCommands();
    }
    
    /**
     * Builds the soft-key items for the entry at index n, where -1 means no entry, and installs
     * them on the command bar. In mode 1 the fixed entry -3 is always present, so the full menu
     * needs more than one item.
     */
    final Vector getCommandMenu(final int n) {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        ChatInfo selected;
        if (n != -1) {
            selected = (ChatInfo)this.chatList.getListModel().itemAt(n);
        }
        else {
            selected = null;
        }
        if (this.mode == 1 || this.mode == 3) {
            int n2;
            if (this.mode == 1) {
                n2 = 1;
            }
            else {
                n2 = 0;
            }
            if (this.listModel.size() > n2) {
                // Dereferences the selected entry; callers must pass a valid index whenever the
                // size check passes.
                if (selected.getId() != -3L) {
                    vector.addElement(new MenuItem(this.deleteMessagesLabel, -204));
                    // Rooms, followed ids and the aggregate entry get no add or remove friend
                    // option. Contacts with a request in flight show remove instead of add.
                    if (!ChatFilter.isRoom(selected.getId()) && !FollowManager.getInstance().containsFollow(selected.getId())) {
                        if (selected.getId() != -2L) {
                            if (!ContactManager.getInstance().isContactInFlight(selected.getId())) {
                                vector.addElement(new MenuItem(this.addFriendLabel, -202));
                            }
                            else {
                                vector.addElement(new MenuItem(this.removeFriendLabel, -203));
                            }
                        }
                    }
                }
                vector.addElement(this.closeCommand);
                vector.addElement(this.backCommand);
                if (!App2.bootDone) {
                    vector.addElement(new MenuItem(StringTable.getString(235)));
                }
                else {
                    vector.addElement(this.noopCommand);
                }
            }
            else {
                vector.addElement(this.backCommand);
                // With only the fixed entry -3 selected, the third command depends on whether
                // startup has finished.
                if (selected == null || selected.getId() != -3L) {
                    vector.addElement(this.noopCommand);
                }
                else if (!App2.bootDone) {
                    vector.addElement(new MenuItem(StringTable.getString(235)));
                }
                else {
                    vector.addElement(this.noopCommand);
                }
            }
        }
        else if (this.mode == 2) {
            if (this.listModel.size() > 0) {
                vector.addElement(new MenuItem(this.removeFriendLabel, -203));
            }
            vector.addElement(this.backCommand);
            vector.addElement(this.noopCommand);
        }
        ChatView.setActive(true);
        this.getCommandBar().setItems(vector);
        return vector;
    }
    
    private void showAlert(final String s, final String s2, final int n) {
        AlertDisplay.getDialogHandler().showAlert(s, s2, n, (DialogListener)new AlertActionListener(this, n));
    }
    
    /**
     * Drops any outstanding request id, so late replies are ignored, and detaches the update
     * listener before leaving.
     */
    private void resetRequest() {
        this.pendingRequestId = -1;
        ContactManager.getInstance().setListener((FollowUiListener)null);
    }
    
    /**
     * Replies are matched to this form by pending id. Privacy keys 1 to 7 each set one flag, where
     * a value of 1 means true, and unknown keys are skipped.
     */
    @Override
    public final void onStart(final Controllable controllable) {
        if (controllable instanceof PrivacySettingsRequest) {
            if (controllable.getPendingId() == this.pendingRequestId) {
                final PrivacySettingsRequest privacySettingsRequest;
                final ParamMap privacy = (privacySettingsRequest = (PrivacySettingsRequest)controllable).getPrivacy();
                final ParamKeyIterator iterator = privacy.keys();
                while (iterator.hasNext()) {
                    final int key = (int)iterator.next();
                    final int value = (int)privacy.get(key);
                    switch (key) {
                        case 1: {
                            if (value == 1) {
                                App2.isMuted = true;
                                continue;
                            }
                            App2.isMuted = false;
                            continue;
                        }
                        case 2: {
                            if (value == 1) {
                                App2.isBlocked = true;
                                continue;
                            }
                            App2.isBlocked = false;
                            continue;
                        }
                        case 3: {
                            if (value == 1) {
                                App2.isPinned = true;
                                continue;
                            }
                            App2.isPinned = false;
                            continue;
                        }
                        case 4: {
                            if (value == 1) {
                                App2.isArchived = true;
                                continue;
                            }
                            App2.isArchived = false;
                            continue;
                        }
                        case 5: {
                            if (value == 1) {
                                App2.isFavorite = true;
                                continue;
                            }
                            App2.isFavorite = false;
                            continue;
                        }
                        case 6: {
                            if (value == 1) {
                                App2.isHidden = true;
                                continue;
                            }
                            App2.isHidden = false;
                            continue;
                        }
                        case 7: {
                            if (value == 1) {
                                App2.isLocked = true;
                                continue;
                            }
                            App2.isLocked = false;
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                }
                App2.isTyping = true;
                this.commandMenu.setChecked(App2.isMuted);
                AlertDisplay.getDialogHandler().dismiss();
                return;
            }
            // This branch sits inside the PrivacySettingsRequest check, so as written a
            // SettingsRequest reply never reaches it.
            if (controllable instanceof SettingsRequest && controllable.getPendingId() == this.pendingRequestId) {
                AlertDisplay.clearSessionActive();
                final SettingsRequest settingsRequest;
                this.applySetting((settingsRequest = (SettingsRequest)controllable).getKey(), settingsRequest.getValue());
                AlertDisplay.getDialogHandler().showAlert(StringTable.getString(180), "Thay đổi cài đặt thành công.", AlertType.INFO, null);
            }
        }
    }
    
    @Override
    public final void onSuccess(final Controllable controllable) {
    }
    
    @Override
    public final void onFailure(final Controllable controllable) {
        if (controllable instanceof SettingsRequest) {
            if (controllable.getPendingId() == this.pendingRequestId) {
                AlertDisplay.clearSessionActive();
                AlertDisplay.getDialogHandler().dismiss();
                final int errorCode;
                String message;
                // Because -647 is not -606, this reads as errorCode == -647. Every other code uses
                // the generic message, and the error text is appended in every case.
                if ((errorCode = controllable.getErrorCode()) != -606 && errorCode == -647) {
                    message = StringTable.getString(470);
                }
                else {
                    message = StringTable.getString(38);
                }
                final String fullMessage = String.valueOf(message) + ErrorText.getText(controllable.getErrorCode());
                AlertDisplay.getDialogHandler().showAlert(StringTable.getString(86), fullMessage, AlertType.INFO, new RetryListener(this, controllable));
            }
        }
        else if (controllable instanceof PrivacySettingsRequest && controllable.getPendingId() == this.pendingRequestId) {
            final int errorCode2;
            String message2;
            // Codes -606 and -607 use the generic message, -647 has its own message, and anything
            // else uses message 96.
            if ((errorCode2 = controllable.getErrorCode()) != -606 && errorCode2 != -607) {
                if (errorCode2 == -647) {
                    message2 = StringTable.getString(470);
                }
                else {
                    message2 = StringTable.getString(96);
                }
            }
            else {
                message2 = StringTable.getString(38);
            }
            final String fullMessage2 = String.valueOf(message2) + ErrorText.getText(controllable.getErrorCode());
            AlertDisplay.getDialogHandler().dismiss();
            AlertDisplay.getDialogHandler().showAlert(StringTable.getString(86), fullMessage2, AlertType.INFO, new DismissListener(this));
        }
    }
    
    @Override
    public final void onItemSelected(final int n, final int n2) {
        this.getCommandMenu(n2);
    }
    
    static MenuItem getCloseCommand(final ContactListForm form) {
        return form.closeCommand;
    }
    
    static MenuItem getBackCommand(final ContactListForm form) {
        return form.backCommand;
    }
    
    static void refreshCommands(final ContactListForm form) {
        form.updateCommands();
    }
    
    static SelectableListItem getCommandMenuItem(final ContactListForm form) {
        return form.commandMenu;
    }
    
    /**
     * Removes the selected row first and then clears its stored data. In mode 1 the aggregate
     * entry clears every pending entry, and the fixed entry -3 is only removed from the view.
     */
    static void deleteSelected(final ContactListForm form) {
        final ChatInfo selected = (ChatInfo)form.chatList.getSelected();
        if (form.mode == 3) {
            if (selected != null) {
                ContactManager.getInstance().deleteMessages(selected.getId());
                form.chatList.getListModel().removeAt(form.chatList.getSelectedIndex());
                MessageStore.getInstance().removeChat(selected);
            }
        }
        else if (form.mode == 1 && selected != null) {
            form.chatList.getListModel().removeAt(form.chatList.getSelectedIndex());
            if (selected.getId() == -2L) {
                ContactManager.getInstance();
                ContactManager.resetCounters();
                ContactManager.getInstance().clearPending();
            }
            else if (selected.getId() != -3L) {
                ContactManager.getInstance().removeEntry(selected.getId());
                ContactManager.getInstance().deleteMessages(selected.getId());
                MessageStore.getInstance().removeChat(selected);
            }
        }
        if (form.mode == 1) {
            // A size of 1 or less means only the fixed entry may remain, so the view is reset.
            if (form.chatList.getListModel().size() <= 1) {
                form.chatList.resetView();
                form.updateCommands();
            }
        }
        else if (form.mode == 3 && form.chatList.getListModel().size() == 0) {
            form.chatList.setEmptyText(StringTable.getString(177), Fonts.get("11"));
            Session.getInstance().post(new DeletedEmptyListener(form));
            form.updateCommands();
        }
    }
    
    static MenuItem getNoopCommand(final ContactListForm form) {
        return form.noopCommand;
    }
    
    /**
     * Mode 1 reloads after clearing so the fixed entry -3 is added back.
     */
    static void clearAll(final ContactListForm form) {
        if (form.mode == 3) {
            ContactManager.getInstance();
            ContactManager.resetCounters();
            ContactManager.getInstance().clearPending();
            form.listModel.setItems(new Vector());
            form.chatList.setEmptyText(StringTable.getString(177), Fonts.get("11"));
            Session.getInstance().post(new ClearedEmptyListener(form));
        }
        else if (form.mode == 1) {
            ContactManager.getInstance();
            ContactManager.resetAllCounters();
            ContactManager.getInstance().clearAllEntries();
            form.listModel.setItems(new Vector());
            form.loadRecentList();
            form.chatList.resetView();
        }
        form.updateCommands();
    }
    
    static int getMode(final ContactListForm form) {
        return form.mode;
    }
    
    static void showInfo(final ContactListForm form, final String title, final String message) {
        AlertDisplay.getDialogHandler().showAlert(title, message, AlertType.INFO, null);
    }
    
    static FriendListModel getFriendListModel(final ContactListForm form) {
        return form.listModel;
    }
    
    static KeyHandler getChatList(final ContactListForm form) {
        return form.chatList;
    }
    
    /**
     * Always clears the flag and returns false, whatever is passed in.
     */
    static boolean clearNoFriendsFlag(final ContactListForm form, final boolean flag) {
        form.noFriendsFlag = false;
        return false;
    }
    
    static void reloadNearbyList(final ContactListForm form) {
        form.loadNearbyList();
    }
}
