/*
 * Shows one of three lists, chosen by the constructor's mode: mode 1 lists the stored records that
 * ContactManager marks hidden, plus one summary row for the rest and a bottom bar; mode 2 lists
 * every contact; mode 3 lists the visible records under a checkbox panel tied to
 * AppConfig2.showOnline. The constructor builds the widgets and the menu, onShow loads the list
 * once, and refreshList, removeCurrent and resetList rebuild it later. onCommandEvent,
 * showItemPopup and onUpdate handle user actions, saving scroll state and clearing the pending
 * request before navigating. onRequestResult and onRequestError accept only responses whose id
 * equals pendingRequestId.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendListScreen2 extends BaseScreen
        implements ListHost, ProgressCallback, FeedListener, ResponseHandler3 {

    /**
     * Popup labels, also handed out through the static accessors below.
     */
    private final String addFriendLabel = StringResources.getString(117);

    private final String removeFriendLabel = StringResources.getString(220);

    private final String chatLabel = StringResources.getString(219);

    /**
     * The codes -104, -201 and -204 are the ones onCommandEvent acts on; refreshMenu decides which
     * of these items are shown.
     */
    private final CommandItem actionItem = new CommandItem(StringResources.getString(26), -104);
    private CommandItem secondaryItem = new CommandItem(StringResources.getString(220), -120);
    private CommandItem inviteItem = new CommandItem(StringResources.getString(295), -201);
    /**
     * An empty-label item that refreshMenu and loadPendingList use only to pad the menu layout.
     */
    private CommandItem spacerItem = new CommandItem("", -109);
    private CommandItem closeItem = new CommandItem(StringResources.getString(145), -204, Icons.load("90"));
    private FeedListView friendList;
    private FeedListModel listModel;
    private SearchFilter searchFilter;
    private FilterModel filterModel;
    private BottomBar bottomBar;
    /**
     * Set to the chosen contact just before a room screen is opened.
     */
    private ContactInfo selectedFriend = null;
    private int mode;
    private BorderedLabelItem infoPanel;
    /**
     * onSettingToggle clears this once a setting change has been applied.
     */
    boolean busy = false;
    private FeedListener focusListener = new SelectionListener(this);

    // id of the request this screen waits for, -1 when none
    int pendingRequestId = -1;
    /**
     * Chooses which empty-list message loadFriendList shows: a text-only message while true, an
     * icon message while false.
     */
    private boolean emptyHintShown;
    /**
     * Makes onShow load data only on the first show; later reloads go through refreshList and the
     * static helpers.
     */
    private boolean firstShow = true;
    /**
     * The synthetic id -2 row that loadPendingList builds once and then updates on each call.
     */
    private ChatItemRecord summaryEntry = null;
    /**
     * Registered with ContactManager in the constructor and detached again by clearPendingRequest.
     */
    private ResultSink statusListener = new FriendResultSink(this);

    public FriendListScreen2(int mode) {
        // The status line and the title use the same string for each mode; any other mode leaves
        // both unchanged.
        if (mode == 1) {
            Engine.getInstance().setStatus(StringResources.getString(60));
            this.setTitleText(StringResources.getString(60));
        } else if (mode == 2) {
            Engine.getInstance().setStatus(StringResources.getString(118));
            this.setTitleText(StringResources.getString(118));
        } else if (mode == 3) {
            Engine.getInstance().setStatus(StringResources.getString(290));
            this.setTitleText(StringResources.getString(290));
        }

        this.mode = mode;
        this.setListener((FeedListener)this);
        this.setContentPanel(new ContentPanel());
        this.setBackgroundEnabled(false);
        this.setBorderEnabled(false);
        this.listModel = new FeedListModel();
        this.friendList = new FeedListView();
        this.friendList.setModel(this.listModel);
        this.friendList.setListener((ListHost)this);
        this.friendList.setBorderEnabled(true);
        this.friendList.setListener((FeedListener)this);
        this.friendList.setWrapEnabled(true);
        this.friendList.setHighlightEnabled(false);
        this.friendList.setBackgroundEnabled(false);
        this.friendList.setPosition(0);
        if (mode == 1) {
            ChatItemRecord record;
            // Mode 1 always has a record with id -3: it is created and saved the first time, and
            // later its name and title are reset to the current strings.
            if ((record = ContactManager.getInstance().getRecord(-3L)) == null) {
                (record = new ChatItemRecord()).setId(-3L);
                record.setName(StringResources.getString(390));
                record.setTitle(StringResources.getString(393), -9900L);
                record.setTimestamp(-1L);
                record.setPriority(0);
                ContactManager.getInstance().saveRecord(record);
            } else {
                record.setName(StringResources.getString(390));
                record.setTitle(StringResources.getString(393), -9900L);
            }
        } else if (mode != 2 && mode == 3) {
            // Only mode 3 gets the info panel, and requestInvite, onSettingToggle and
            // onRequestResult dereference it without a null check, so they depend on this mode.
            this.infoPanel = new BorderedLabelItem(StringResources.getString(155));
            BorderedLabelItem panel = this.infoPanel;
            FriendListScreen2 screen = this;
            if (panel != null) {
                panel.getTopItem().setColor(Icons.primaryColor);
                panel.getMiddleItem().setColor(Icons.primaryColor);
                panel.getBottomItem().setColor(Icons.primaryColor);
                panel.getTopItem().setOpacity(0);
                panel.getMiddleItem().setOpacity(0);
                panel.getBottomItem().setOpacity(255);
                panel.getTopItem().setTextColor(16777215);
                panel.getMiddleItem().setTextColor(16777215);
                panel.getBottomItem().setTextColor(16777215);
                panel.getBottomItem().setColor(7372177);
                panel.setFocusListener(screen.focusListener);
                panel.setHeight(40);
                panel.getMiddleItem().setMargins(0, 0, 0, 0);
                panel.getBottomItem().setMargins(0, 0, 0, 0);
                panel.getTopItem().setMargins(0, 0, 0, 0);
            }

            // The panel goes on the north edge, the list in the center, and in mode 1 the bottom
            // bar on the south edge.
            this.addItem("North", this.infoPanel);
        }

        this.addItem("Center", this.friendList);
        if (mode == 1) {
            this.bottomBar = BottomBar.create(this, -2);
            this.addItem("South", this.bottomBar);
        }

        // Responses are routed to this screen until clearPendingRequest sets the sink back to
        // null.
        ContactManager.getInstance().setResultSink(this.statusListener);
        super.getStyle().setColor(3094848);
        // refreshMenu runs last because its mode 1 and mode 3 choices read the list model's count.
        this.refreshMenu();
    }

    final void requestInvite() {
        // Stores the new request id in pendingRequestId before enqueueing, so onRequestError can
        // match the reply. The second GroupRequest argument is 1 when the panel is checked and 2
        // otherwise.
        App.showWaiting(StringResources.getString(203), StringResources.getString(201));
        GroupRequest request = new GroupRequest(
            1, infoPanel.isChecked() ? 1 : 2, new MessageResultHandler(this));

        request.setRequestId(this.pendingRequestId = AppConfig2.nextRequestId());
        RequestQueue.getInstance().enqueue(request);
    }

    /**
     * Only setting 1 is applied, by updating AppConfig2.showOnline and the checkbox; busy is
     * cleared for every setting.
     */
    final void onSettingToggle(int setting, int value) {
        switch (setting) {
            case 1:
                AppConfig2.showOnline = value == 1;
                this.infoPanel.setChecked(AppConfig2.showOnline);
                break;
            default:
                break;
        }

        busy = false;
    }

    /**
     * Syncs the checkbox back to the stored flag, for example after a change is not applied.
     */
    final void applySetting(int setting) {
        switch (setting) {
            case 1:
                this.infoPanel.setChecked(AppConfig2.showOnline);
                break;
            default:
                break;
        }
    }

    public final void onCommandEvent(Event event) {
        // List taps act in modes 1 and 3; in mode 2 a tap does nothing.
        if (event.getSource() instanceof FeedListView) {
            if (this.mode != 2) {
                ContactInfo contact = (ContactInfo)this.friendList.getSelectedItem();
                if (this.mode == 1) {
                    if (contact != null) {
                        // Scroll state is saved and the pending request cleared before any
                        // navigation, so returning restores the position and late replies are
                        // ignored.
                        ScreenArguments state;
                        (state = new ScreenArguments()).setType(10);
                        state.setSelection(this.friendList.topIndex);
                        SessionCleaner.save(state);
                        this.clearPendingRequest();
                        // Dispatch goes by id: -2 is the summary row, room ids open a room screen,
                        // -3 is the fixed invite record, and any other id opens screen 148, or 150
                        // for a group.
                        if (contact.getId() == -2L) {
                            App.getRouter().navigate(new ScreenArguments());
                        } else if (RoomInfo.isRoom(contact.getId())) {
                            this.selectedFriend = contact;
                            ContactInfo room = this.selectedFriend;
                            String name = room.getName();
                            // RoomInfo.getRoomId gives a long, which is narrowed to an int for the
                            // RoomInfo constructor.
                            int roomId = (int)RoomInfo.getRoomId(room.getId());

                            RoomInfo roomInfo = new RoomInfo(roomId, name, "", 0, 0);

                            ScreenArguments args;
                            (args = new ScreenArguments()).setScreen(155);
                            args.setType(28);
                            args.put("roomObject", roomInfo);

                            App.getRouter().openScreen(args);
                        } else if (contact.getId() == -3L) {
                            ScreenArguments args;
                            (args = new ScreenArguments()).setScreen(174);
                            App.getRouter().openInvite(args);
                            // Add-friend mode is turned off once the invite screen has been
                            // opened.
                            ContactManager.getInstance().setAddFriendMode(false);
                        } else {
                            ScreenArguments args;
                            (args = new ScreenArguments()).put("FRIEND", contact);
                            args.setIndex(-1);
                            args.setScreen(148);
                            if (GroupInfo.isGroup(contact.getId())) {
                                args.setScreen(150);
                            }

                            App.getRouter().openFriend(args);
                        }
                    }
                } else if (this.mode == 3 && contact != null) {
                    // Mode 3 saves the selected index with type 22, while mode 1 saves the top
                    // index with type 10.
                    ScreenArguments state;
                    (state = new ScreenArguments()).setType(22);
                    state.setIndex(this.friendList.getSelectedIndex());
                    SessionCleaner.save(state);
                    ScreenArguments args;
                    (args = new ScreenArguments()).setType(3);
                    args.put("FRIEND", contact);
                    args.setIndex(-1);
                    this.clearPendingRequest();
                    args.setScreen(148);
                    App.getRouter().openFriend(args);
                }

                return;
            }
        } else if (event.getSource() instanceof CommandData) {
            int code;
            if ((code = event.getData().getCode()) == -201) {
                // Invite only asks for confirmation here; ConfirmListener receives code -201 when
                // the user answers.
                this.showConfirm(StringResources.getString(176), StringResources.getString(339), -201);
                return;
            }

            // In mode 3, leaving through this command sets the priority of every visible record to
            // 0, clears all stored records and resets the filter before going home.
            if (code == -104) {
                if (this.mode == 3) {
                    SlotIterator iterator = ContactManager.getInstance().getRecords().valueIterator();
                    while (iterator.hasNext()) {
                        ChatItemRecord record;
                        if ((record = (ChatItemRecord)iterator.next()) != null && !ContactManager.getInstance().isHidden(record.getId())) {
                            record.setPriority(0);
                        }
                    }

                    ContactManager.getInstance();
                    ContactManager.clearRecords();
                    ContactFilter.getInstance().reset();
                }

                // Scrolling is stopped before going home so the list does not keep animating after
                // the screen is gone.
                this.friendList.stopScrolling();
                this.clearPendingRequest();
                App.getRouter().goHome();
                return;
            }

            // Opens the extra screen, titled with string 237, after saving the same state as a
            // mode 1 tap.
            if (code == -204) {
                ScreenArguments state;
                (state = new ScreenArguments()).setType(10);
                state.setSelection(this.friendList.topIndex);
                SessionCleaner.save(state);
                this.clearPendingRequest();
                ScreenArguments args;
                (args = new ScreenArguments()).put("extraTitle", StringResources.getString(237));
                App.getRouter().openExtra(args);
            }
        }

    }

    protected final void onShow() {
        super.onShow();
        // Only the first show loads data; showing the screen again keeps the current list.
        if (this.firstShow) {
            this.firstShow = false;
            if (this.mode == 1) {
                this.loadPendingList();
                return;
            }

            if (this.mode == 2) {
                this.loadFriendList();
                // emptyHintShown is set after the first load, so that load uses the icon message;
                // it stays true while loadContacts fetches the contacts, so a reload in the
                // meantime shows the text message.
                if (!AppConfig2.friendsLoaded) {
                    this.emptyHintShown = true;
                    ContactManager.getInstance().loadContacts();
                } else {
                    this.emptyHintShown = false;
                }

                return;
            }

            if (this.mode == 3) {
                // Settings are fetched only once per run; after that the checkbox is filled
                // straight from AppConfig2.showOnline.
                if (!AppConfig2.settingsLoaded) {
                    // The wait dialog stays up until onRequestResult or onRequestError dismisses
                    // it.
                    App.getDialogs().showWaitDialog(StringResources.getString(176), StringResources.getString(204), 0, new ClearTypeListener(this));
                    SettingsRequest request = new SettingsRequest(this);
                    request.setRequestId(this.pendingRequestId = AppConfig2.nextRequestId());
                    RequestQueue.getInstance().enqueue(request);
                } else if (this.infoPanel != null) {
                    this.infoPanel.setChecked(AppConfig2.showOnline);
                }

                // The list is built at once, without waiting for the settings reply.
                this.rebuildList();
            }
        }

    }

    private void refreshMenu() {
        // The menu is cleared and rebuilt from scratch each time; a mode outside 1 to 3 is left
        // with an empty menu.
        NavigationHistory.getInstance().clear();
        if (this.mode == 1) {
            Vector entries = new Vector();
            // The invite item and its two spacers appear only when the list has more than one row.
            // Example: a list with only one row gets just the close item.
            if (this.listModel.getCount() > 1) {
                entries.addElement(this.inviteItem);
                entries.addElement(this.spacerItem);
                entries.addElement(this.spacerItem);
            }
            entries.addElement(this.closeItem);
            NavigationHistory.getInstance().setEntries(entries);
            return;
        }

        Vector entries;
        if (this.mode == 2) {
            entries = new Vector();
        } else {
            if (this.mode != 3) {
                return;
            }

            entries = new Vector();
            // Mode 3 example: an empty list gives [action, spacer], and any non-empty list gives
            // [invite, action, spacer].
            if (this.listModel.getCount() > 0) {
                entries.addElement(this.inviteItem);
            }
        }

        entries.addElement(this.actionItem);
        entries.addElement(this.spacerItem);
        NavigationHistory.getInstance().setEntries(entries);
    }

    protected final void onHide() {
        super.onHide();
        Engine engine = Engine.getInstance();
        // The refresh is posted to the engine rather than run inline during hide.
        RefreshTask3 task = new RefreshTask3(this);
        engine.post(task);
    }

    public final void setSelectedBlocked(boolean blocked) {
        ContactInfo contact;
        // Does nothing without a selection; otherwise shows the progress note before handing the
        // block change to ContactManager.
        if ((contact = (ContactInfo)this.friendList.getSelectedItem()) != null) {
            ProgressLogger.show(StringResources.getString(203), StringResources.getString(201));
            ContactManager.getInstance().setBlocked(contact, blocked);
        }

    }

    /**
     * Builds the mode 3 list from records that are neither hidden nor in the contact set, newest
     * first. The FilterModel is made only once but attached again on each call. refreshMenu runs
     * last because the invite item depends on the new count.
     */
    protected final void rebuildList() {
        if (this.filterModel == null) {
            this.filterModel = new FilterModel();
        }

        this.filterModel.attach(this.friendList);
        this.friendList.setDecorator((ViewDecorator)this.filterModel);
        SlotIterator iterator = ContactManager.getInstance().getRecords().valueIterator();
        SlotSet contacts = ContactManager.getInstance().getContacts();
        Vector items = new Vector();

        while (iterator.hasNext()) {
            ChatItemRecord record;
            if ((record = (ChatItemRecord)iterator.next()) != null) {
                long id = record.getId();
                if (!ContactManager.getInstance().isHidden(id) && !contacts.contains(id)) {
                    int position = -1;

                    // Insertion sort: each record goes before the first item with a smaller
                    // timestamp, otherwise at the end. Equal timestamps keep their iteration
                    // order. Example: timestamps 5, 9, 7 give [5], then [9, 5], then [9, 7, 5].
                    for (int i = 0; i < items.size(); ++i) {
                        ChatItemRecord other;
                        if ((other = (ChatItemRecord)items.elementAt(i)).getTimestamp() < record.getTimestamp()) {
                            position = i;
                            break;
                        }
                    }

                    if (position >= 0) {
                        items.insertElementAt(record, position);
                    } else {
                        items.addElement(record);
                    }
                }
            }
        }

        // The empty message is set before the items, so the view already has it when the empty
        // list arrives.
        if (items.isEmpty()) {
            this.friendList.setEmptyMessage(StringResources.getString(173), Icons.loadIcon("11"));
        }

        this.listModel.setItems(items);
        this.friendList.setItems(items);
        this.refreshMenu();
    }

    /**
     * Builds the mode 2 list from every contact, in key-iterator order and unsorted. A new
     * SearchFilter replaces the old one on each call.
     */
    private void loadFriendList() {
        this.searchFilter = new SearchFilter();
        this.friendList.setDecorator((ViewDecorator)this.searchFilter);
        this.searchFilter.attach(this.friendList);
        Vector items = new Vector();
        SlotSet contacts;
        SlotIterator iterator = (contacts = ContactManager.getInstance().getContacts()).keyIterator();

        while (iterator.hasNext()) {
            ContactInfo contact = (ContactInfo)contacts.get(iterator.nextKey());
            items.addElement(contact);
        }

        // The message depends on emptyHintShown: text 146 while it is set, icon message 172
        // otherwise. The layout is refreshed only for an empty list.
        if (items.isEmpty()) {
            if (this.emptyHintShown) {
                this.friendList.setEmptyText(StringResources.getString(146));
            } else {
                this.friendList.setEmptyMessage(StringResources.getString(172), Icons.loadIcon("11"));
            }

            this.friendList.refreshLayout();
        }

        this.listModel.setItems(items);
        this.friendList.setLoaded(true);
    }

    /**
     * Builds the mode 1 list and recomputes the AppConfig2 totals. Records in the contact set are
     * skipped. A hidden record is listed newest first and its priority added to onlineTotal. Any
     * other record is counted into otherCount and offlineTotal, and it sets latest when its
     * timestamp is larger. The -2 summary row then stands for all those records.
     */
    protected final void loadPendingList() {
        if (this.filterModel == null) {
            this.filterModel = new FilterModel();
        }

        this.filterModel.attach(this.friendList);
        this.friendList.setDecorator((ViewDecorator)this.filterModel);
        // The totals are zeroed first because they are shared statics that only add up during this
        // pass.
        AppConfig2.onlineTotal = 0;
        AppConfig2.offlineTotal = 0;
        SlotIterator iterator = ContactManager.getInstance().getRecords().valueIterator();
        SlotSet contacts = ContactManager.getInstance().getContacts();
        int otherCount = 0;
        long latest = 0L;
        Vector items = new Vector();
        while (iterator.hasNext()) {
            ChatItemRecord record;
            if ((record = (ChatItemRecord)iterator.next()) != null && !contacts.contains(record.getId())) {
                long id = record.getId();
                if (ContactManager.getInstance().isHidden(id)) {
                    // Example: hidden A (timestamp 10, priority 2), and visible B (20, 3) and C
                    // (15, 1). This gives onlineTotal 2, offlineTotal 4, totalCount 6 and latest
                    // 20, so the summary row with timestamp 20 and priority 4 is placed before A.
                    AppConfig2.onlineTotal += record.getPriority();
                    int position = -1;

                    for (int i = 0; i < items.size(); ++i) {
                        ChatItemRecord other;
                        if ((other = (ChatItemRecord)items.elementAt(i)).getTimestamp() < record.getTimestamp()) {
                            position = i;
                            break;
                        }
                    }

                    if (position >= 0) {
                        items.insertElementAt(record, position);
                        continue;
                    }

                    items.addElement(record);
                    continue;
                }

                ++otherCount;
                AppConfig2.offlineTotal += record.getPriority();
                if (record.getTimestamp() > latest) {
                    latest = record.getTimestamp();
                }
            }
        }

        AppConfig2.totalCount = AppConfig2.onlineTotal + AppConfig2.offlineTotal;
        // The summary row is created or updated only when some counted record has a timestamp of
        // at least 1. Its priority carries offlineTotal.
        if (latest >= 1L) {
            if (this.summaryEntry != null) {
                this.summaryEntry.setTimestamp(latest);
                this.summaryEntry.setPriority(AppConfig2.offlineTotal);
            } else {
                this.summaryEntry = new ChatItemRecord();
                this.summaryEntry.setId(-2L);
                this.summaryEntry.setName(StringResources.getString(290));
                this.summaryEntry.setTitle(StringResources.getString(303), -9900L);
                this.summaryEntry.setTimestamp(latest);
                this.summaryEntry.setPriority(AppConfig2.offlineTotal);
            }
        }

        // The summary row is inserted with the same newest-first rule as the records. It is left
        // out when no record outside the hidden set was counted.
        if (otherCount > 0 && this.summaryEntry != null) {
            int position = -1;

            for (int i = 0; i < items.size(); ++i) {
                ChatItemRecord other;
                if ((other = (ChatItemRecord)items.elementAt(i)).getTimestamp() < this.summaryEntry.getTimestamp()) {
                    position = i;
                    break;
                }
            }

            if (position >= 0) {
                items.insertElementAt(this.summaryEntry, position);
            } else {
                items.addElement(this.summaryEntry);
            }
        }

        // onFinished shows the bottom bar's notice in mode 1 before the list is replaced.
        this.onFinished();
        if (items.isEmpty()) {
            this.friendList.setEmptyMessage(StringResources.getString(173), Icons.loadIcon("11"));
        }

        this.listModel.setItems(items);
        if (this.mode == 1) {
            // Adds the invite item after a reload only when it is missing and the list now has
            // more than one row. The layout matches refreshMenu's mode 1 menu.
            if (NavigationHistory.getInstance().getEntries() != null && this.inviteItem != null) {
                if (!NavigationHistory.getInstance().getEntries().contains(this.inviteItem) && this.listModel.getCount() > 1) {
                    NavigationHistory.getInstance().clear();
                    Vector entries;
                    (entries = new Vector()).addElement(this.inviteItem);
                    entries.addElement(this.spacerItem);
                    entries.addElement(this.spacerItem);
                    entries.addElement(this.closeItem);
                    NavigationHistory.getInstance().setEntries(entries);
                }
            }
        }
    }

    /**
     * Mode 2 has no refresh here; its list is reloaded only through reloadFriends.
     */
    public final void refreshList() {
        if (this.mode == 1) {
            this.loadPendingList();
        } else if (this.mode == 3) {
            this.rebuildList();
        }

    }

    public final Navigable getMenuSource() {
        return NavigationHistory.getInstance();
    }

    /**
     * Opens the long-press menu at height y for the row at index. Nothing is shown when nothing is
     * selected or the selection is the fixed -3 record.
     */
    public final void showItemPopup(int y, int index) {
        PopupList popup;
        (popup = new PopupList(StringResources.getString(437), 0)).setListYPos(y);
        popup.setTailStyle(3);
        ContactInfo selected;
        // The selection only decides whether a popup is shown, while the options come from the row
        // at index.
        if ((selected = (ContactInfo)this.friendList.getSelectedItem()) != null && selected.getId() != -3L) {
            Vector items = new Vector();
            ContactInfo contact;
            long id = (contact = (ContactInfo)this.friendList.getModel().getItemAt(index)).getId();
            if (contact != null) {
                // Modes 1 and 3 offer chat. They also offer add or remove friend, but only for a
                // plain contact id: not a room, a group, the -2 summary or one still downloading.
                // Mode 2 offers only the secondary command.
                if (this.mode != 1 && this.mode != 3) {
                    if (this.mode == 2) {
                        items.addElement(new PopupListItem(this.secondaryItem.getLabel()));
                    }
                } else {
                    items.addElement(new PopupListItem(this.chatLabel));
                    if (!RoomInfo.isRoom(id) && !GroupInfo.isGroup(id) && id != -2L && !DownloadManager.getInstance().isDownloading(id)) {
                        if (!ContactManager.getInstance().isFriend(id)) {
                            items.addElement(new PopupListItem(this.addFriendLabel));
                        } else {
                            items.addElement(new PopupListItem(this.removeFriendLabel));
                        }
                    }
                }
            }

            popup.setListener(new PopupSelectionListener(this, popup));

            // Items are appended only after the listener is set, so a selection is never missed.
            for (int i = 0; i < items.size(); ++i) {
                popup.appendItem((PopupListItem)items.elementAt(i));
            }

            popup.setVisible(true);
        }

    }

    /**
     * Acts only when a bottom bar exists, which is mode 1. The list state is always stored under
     * bar id -2 with screen 112. Every non-zero action leaves the screen, so it clears the pending
     * request first.
     */
    public final void onUpdate(int action) {
        if (this.bottomBar != null) {
            this.bottomBar.clearState();
            this.friendList.stopScrolling();
            ScreenArguments state;
            (state = new ScreenArguments()).setType(10);
            state.setScreen(112);
            state.setIndex(this.friendList.getSelectedIndex());
            BottomBar.update(-2, state);
            if (action != 0) {
                this.clearPendingRequest();
            }

            switch (action) {
                case -4:
                    App.getRouter().openCommand(BottomBar.getCommandItem(-4));
                    return;
                case -3:
                    ScreenArguments args = new ScreenArguments();
                    App.getRouter().openUserPanel(args);
                    return;
                case -1:
                    App.getRouter().openMenuItem(BottomBar.getCommandItem(-1));
                    return;
                // Action 0 stays on this screen: it registers a reconnect listener and closes the
                // bar.
                case 0:
                    App.getRouter();
                    App.setReconnectListener(new ReconnectListener(this));
                    this.bottomBar.close();
                    break;
                default:
                    break;
            }

        }
    }

    public final void onFinished() {
        // The notice texts and result code come from the bottom bar's current state.
        if (this.mode == 1 && this.bottomBar != null) {
            this.showNotice(this.bottomBar.getTitleText(), this.bottomBar.getMessageText(), this.bottomBar.getResultCode(), this.bottomBar.getDetail());
        }

    }

    public final void showConfirm(String title, String message, int code) {
        // The code is passed both to the dialog and to ConfirmListener, so the answer can be
        // matched to the question.
        App.getDialogs().showQuestion(title, message, code, new ConfirmListener(this, code));
    }

    private void clearPendingRequest() {
        // With -1 no new request id matches, so replies that arrive after leaving are ignored, and
        // ContactManager stops reporting to this screen.
        this.pendingRequestId = -1;
        ContactManager.getInstance().setResultSink((ResultSink)null);
    }

    public final void onRequestResult(Response response) {
        // Only the SettingsRequest this screen issued is handled. It exists only in mode 3, where
        // infoPanel is set.
        if (response instanceof SettingsRequest && response.getId() == this.pendingRequestId) {
            SettingsRequest request = (SettingsRequest)response;
            SettingsMap settings;
            KeyIterator keys = (settings = request.getSettings()).keys();

            while (keys.hasNext()) {
                // Keys 1 to 7 map to AppConfig2 flags, where only the value 1 means true and
                // unknown keys are skipped. Example: key 4 with value 0 sets showSounds to false.
                int key = (int)keys.next();
                int value = (int)settings.getInt(key);
                switch (key) {
                    case 1:
                        AppConfig2.showOnline = value == 1;
                        break;
                    case 2:
                        AppConfig2.showTyping = value == 1;
                        break;
                    case 3:
                        AppConfig2.showAvatars = value == 1;
                        break;
                    case 4:
                        AppConfig2.showSounds = value == 1;
                        break;
                    case 5:
                        AppConfig2.showNotifications = value == 1;
                        break;
                    case 6:
                        AppConfig2.showPreviews = value == 1;
                        break;
                    case 7:
                        AppConfig2.showSecure = value == 1;
                        break;
                    default:
                        break;
                }
            }

            // Marking the settings as loaded stops onShow from fetching them again; the wait
            // dialog from onShow is then dismissed.
            AppConfig2.settingsLoaded = true;
            this.infoPanel.setChecked(AppConfig2.showOnline);
            App.getDialogs().dismiss();
        }

    }

    public final void onRequestStarted(Response response) {
    }

    public final void onRequestError(Response response) {
        // A GroupRequest with another id is ignored; the settings branch is never tried for a
        // GroupRequest.
        if (response instanceof GroupRequest) {
            if (response.getId() == this.pendingRequestId) {
                App.hideWaiting();
                App.getDialogs().dismiss();
                int code;
                String prefix;
                // The prefix depends on the code: -606 or -607 give string 36, -647 gives string
                // 650, and anything else gives string 94. ErrorCodes.describe text is appended to
                // it, for example string 650 followed by the description of -647.
                if ((code = response.getCode()) != -606 && code != -607) {
                    if (code == -647) {
                        prefix = StringResources.getString(650);
                    } else {
                        prefix = StringResources.getString(94);
                    }
                } else {
                    prefix = StringResources.getString(36);
                }

                String message = new StringBuffer().append(prefix).append(ErrorCodes.describe(response.getCode())).toString();
                // DeleteResultAction gets the failed response, so it can act after the alert is
                // closed.
                App.getDialogs().showAlert(StringResources.getString(84), message, AlertType.INFO, new DeleteResultAction(this, response));
                return;
            }
        } else if (response instanceof SettingsRequest && response.getId() == this.pendingRequestId) {
            int code;
            String prefix;
            if ((code = response.getCode()) != -606 && code != -607) {
                if (code == -647) {
                    prefix = StringResources.getString(650);
                } else {
                    prefix = StringResources.getString(94);
                }
            } else {
                prefix = StringResources.getString(36);
            }

            String message = new StringBuffer().append(prefix).append(ErrorCodes.describe(response.getCode())).toString();
            // Here the wait dialog is dismissed before the alert, and InfoListener handles its
            // closing.
            App.getDialogs().dismiss();
            App.getDialogs().showAlert(StringResources.getString(84), message, AlertType.INFO, new InfoListener(this));
        }

    }

    /**
     * These static helpers give the listener classes access to private state and operations of the
     * screen.
     */
    static BorderedLabelItem getInfoPanel(FriendListScreen2 screen) {
        return screen.infoPanel;
    }

    static CommandItem getSecondaryItem(FriendListScreen2 screen) {
        return screen.secondaryItem;
    }

    static FeedListView getFriendList(FriendListScreen2 screen) {
        return screen.friendList;
    }

    static String getAddFriendLabel(FriendListScreen2 screen) {
        return screen.addFriendLabel;
    }

    static String getRemoveFriendLabel(FriendListScreen2 screen) {
        return screen.removeFriendLabel;
    }

    static String getChatLabel(FriendListScreen2 screen) {
        return screen.chatLabel;
    }

    /**
     * Removes the selected row from both the model and ContactManager. It does nothing without a
     * selection or outside modes 1 and 3.
     */
    static void removeCurrent(FriendListScreen2 screen) {
        ContactInfo contact = (ContactInfo)screen.friendList.getSelectedItem();
        if (screen.mode == 3) {
            if (contact != null) {
                ContactManager.getInstance().removeRecord(contact.getId());
                screen.friendList.getModel().removeItem(screen.friendList.getSelectedIndex());
                ContactCleaner.getInstance().remove(contact);
            }
        } else if (screen.mode == 1 && contact != null) {
            screen.friendList.getModel().removeItem(screen.friendList.getSelectedIndex());
            // In mode 1, removing the -2 summary clears every stored record. Removing the -3 row
            // only drops it from the view. Any other row is marked as a friend and its record
            // removed.
            if (contact.getId() == -2L) {
                ContactManager.getInstance();
                ContactManager.clearRecords();
                ContactManager.getInstance().clearAll();
            } else if (contact.getId() != -3L) {
                ContactManager.getInstance().setFriend(contact.getId(), true);
                ContactManager.getInstance().removeRecord(contact.getId());
                ContactCleaner.getInstance().remove(contact);
            }
        }

        // Mode 1 refreshes the menu once at most one row remains, since invite needs more than
        // one. Mode 3 refreshes it and shows the empty message when the list is empty.
        if (screen.mode == 1) {
            if (screen.friendList.getModel().getCount() <= 1) {
                screen.refreshMenu();
            }
        } else if (screen.mode == 3 && screen.friendList.getModel().getCount() == 0) {
            screen.friendList.setEmptyMessage(StringResources.getString(173), Icons.loadIcon("11"));
            screen.refreshMenu();
        }

    }

    /**
     * Mode 3 deletes every record and shows an empty list. Mode 1 resets the counters, restores
     * the records and reloads them through loadPendingList. Either way the menu is rebuilt for the
     * new count.
     */
    static void resetList(FriendListScreen2 screen) {
        if (screen.mode == 3) {
            ContactManager.getInstance();
            ContactManager.clearRecords();
            ContactManager.getInstance().clearAll();
            screen.listModel.setItems(new Vector());
            screen.friendList.setEmptyMessage(StringResources.getString(173), Icons.loadIcon("11"));
        } else if (screen.mode == 1) {
            ContactManager.getInstance();
            ContactManager.resetCounters();
            ContactManager.getInstance().restoreAll();
            screen.listModel.setItems(new Vector());
            screen.loadPendingList();
        }

        screen.refreshMenu();
    }

    static int getMode(FriendListScreen2 screen) {
        return screen.mode;
    }

    static void showInfo(FriendListScreen2 screen, String title, String message) {
        // Null or empty messages produce no alert.
        if (message != null && !message.equals("")) {
            App.getDialogs().showAlert(title, message, AlertType.INFO, null);
        }

    }

    static FeedListModel getListModel(FriendListScreen2 screen) {
        return screen.listModel;
    }

    /**
     * Always clears the flag, so the next loadFriendList shows the icon message; the result is
     * false in every case.
     */
    static boolean resetEmptyHint(FriendListScreen2 screen, boolean shown) {
        screen.emptyHintShown = false;
        return false;
    }

    static void reloadFriends(FriendListScreen2 screen) {
        screen.loadFriendList();
    }
}
