/*
 * Browses a three-level list inside one screen, chosen by screenMode: mode 150 lists categories,
 * mode 151 lists the rooms of one category, and mode 155 lists the members of one room, page by
 * page. Each level first tries a list cached in ContactFilter. If there is none, it enqueues a
 * FeedLoadRequest whose result comes back through roomListener and ends in loadRooms. Picking an
 * item saves this screen's selection and scroll with SessionCleaner, then routes to screen 28 one
 * mode deeper, or to a member screen in mode 155. Each step therefore passes the next its own
 * ScreenArguments. The static helpers at the end give package classes access to private fields.
 */
package unnamed;

import java.util.Vector;

public final class RoomBrowserForm extends BaseScreen implements LifecycleListener, FeedListener {
    private CommandItem joinCommand;
    private CommandItem refreshCommand;
    private CommandItem createCommand;
    private CommandItem backCommand;
    private CommandItem exitCommand;
    private CommandItem reloadCommand;
    /**
     * Restored from ScreenArguments. In mode 155 both this and scrollOffset are zeroed whenever a
     * non-empty member list is shown.
     */
    private int pageIndex;
    private int scrollOffset;
    private RowLayout rowLayout;
    private FeedListModel roomModel;
    private FeedListView roomList;
    /**
     * Id of the last enqueued FeedLoadRequest. It is reset to -1 whenever the screen backs out or
     * navigates away, and exposed through getPendingId.
     */
    private int pendingRequestId;
    /**
     * 150 means categories, 151 means rooms of a category, 155 means members of a room. A mode of
     * 0 in the arguments falls back to 150.
     */
    private int screenMode;
    private long roomId;
    private long categoryId;
    private String currentCategory;
    private String currentRoom;
    private MediaEntry roomObject;
    /**
     * Set by showLoading and cleared by showMessage, by a non-empty member list, or by
     * clearLoadingFlag. While it is set, the -1130, -1132 and -1133 commands are ignored, so a
     * second load cannot start.
     */
    private boolean loadingFlag;
    /**
     * Set when a -1130 reload starts. Only isBusy and clearBusyFlag read or clear it.
     */
    private boolean busyFlag;
    private RoomSearchBar roomMenu;
    /**
     * True only when mode 155 was opened with a MediaEntry under "roomObject". It selects the top
     * panel layout and decides how state is saved on selection.
     */
    private boolean fromRoomObject;
    private CommandBar roomPopup;
    private Widget roomPanel;
    private CommandItem refreshCommandItem;
    /**
     * Guards the -1131 command so its prompt and request start once until clearCreatingFlag resets
     * it.
     */
    private boolean creatingFlag;
    /**
     * One-based page of the mode 155 member list, 51 rows per request.
     */
    private int pageNumber;
    /**
     * Makes onActivated load data only on the first activation. Later activations keep the list as
     * it is.
     */
    private boolean firstShow;
    private NavigationListener roomListener;

    /**
     * Defaults are set first and then overwritten from the arguments, so a null argument set
     * yields a category list (mode 150) with no ids. currentCategory is read after the mode 155
     * block, so a roomObject never overrides it.
     */
    public RoomBrowserForm(ScreenArguments arguments) {
        super(StringResources.getString(345));
        this.joinCommand = new CommandItem(StringResources.getString(260), -1130);
        this.refreshCommand = new CommandItem(StringResources.getString(400), -1132);
        this.createCommand = new CommandItem(StringResources.getString(399), -1133);
        this.backCommand = new CommandItem(StringResources.getString(26), -104);
        this.exitCommand = new CommandItem("", -109);
        this.reloadCommand = new CommandItem(StringResources.getString(428), -1134);
        this.pageIndex = 0;
        this.scrollOffset = 0;
        this.pendingRequestId = -1;
        this.screenMode = 150;
        this.roomId = -1L;
        this.categoryId = -1L;
        this.currentCategory = "";
        this.currentRoom = "";
        this.roomObject = null;
        this.loadingFlag = false;
        this.busyFlag = false;
        this.fromRoomObject = false;
        this.roomPopup = null;
        this.roomPanel = null;
        this.refreshCommandItem = new CommandItem(StringResources.getString(503), -1131);
        this.creatingFlag = false;
        this.pageNumber = 1;
        this.firstShow = true;
        this.roomListener = new RoomNavigationListener(this);
        Engine.getInstance().setTitle(StringResources.getString(345));
        Object argument;
        if (arguments != null) {
            this.pageIndex = arguments.getPageIndex();
            this.scrollOffset = arguments.getScrollOffset();
            if (arguments.getScreenMode() != 0) {
                this.screenMode = arguments.getScreenMode();
            } else {
                this.screenMode = 150;
            }

            if ((argument = arguments.get("roomId")) != null) {
                this.roomId = (Long)argument;
            }

            if ((argument = arguments.get("categoryId")) != null) {
                this.categoryId = (Long)argument;
            }

            if ((argument = arguments.get("currentRoom")) != null) {
                this.currentRoom = argument.toString();
            }

            // In mode 155 a roomObject supplies both the name and the id, replacing any roomId or
            // currentRoom read just above.
            if (this.screenMode == 155) {
                if ((argument = arguments.get("roomObject")) != null) {
                    this.roomObject = (MediaEntry)argument;
                    this.currentRoom = this.roomObject.getName();
                    this.roomId = this.roomObject.getId();
                    this.fromRoomObject = true;
                }

                Engine.getInstance().setTitle(this.currentRoom);
            }

            if ((argument = arguments.get("currentCategory")) != null) {
                this.currentCategory = argument.toString();
            }
        }

        this.setListener(this);
        this.updateCommands();
        this.getPainter().setBackground(3094848);
        this.setLayout(new BorderLayout());
        // The room-object layout clears the cached member list first, so onActivated always
        // fetches fresh members in that case. It also puts the -1131 command bar in a panel that
        // later receives the search bar.
        if (this.fromRoomObject) {
            ContactFilter.getInstance().clearFinished();
            this.roomPanel = new Widget(new Gap(2));
            this.roomPopup = new CommandBar(this.refreshCommandItem);
            Application.setTopBar(this.roomPopup);
            this.roomPopup.getPainter().setInsets(5, 1, 5, 5);
            this.roomPopup.getPadding().setInsets(5, 1, 5, 5);
            this.roomPopup.getBorder().setInsets(5, 1, 5, 5);
            this.roomPanel.addItem(this.roomPopup);
            this.addItem("North", this.roomPanel);
        } else if (this.screenMode != 155) {
            CommandBar topBar;
            Application.attach(topBar = new CommandBar(this.reloadCommand), Icons.alignTop);
            Application.setTopBar(topBar);
            this.addItem("North", topBar);
        }

        this.rowLayout = new RowLayout((byte)0);
        this.roomModel = new FeedListModel();
        this.roomList = new FeedListView();
        this.roomList.setModel(this.roomModel);
        this.roomList.setWrapAround(true);
        this.roomList.setListener(this);
        this.roomList.setShowHeader(false);
        this.roomList.setHighlightSelection(true);
        this.roomList.setScrollable(false);
        this.roomList.setAutoScroll(false);
        this.setAutoScroll(false);
        this.addItem("Center", this.roomList);
        this.roomMenu = new RoomSearchBar(this.roomList, this);
    }

    /**
     * Installs the default command set (join, back, exit) into the shared NavigationHistory,
     * replacing whatever entries it held.
     */
    private void updateCommands() {
        Vector entries;
        (entries = new Vector()).addElement(this.joinCommand);
        entries.addElement(this.backCommand);
        entries.addElement(this.exitCommand);
        RoomBrowserForm self = this;
        NavigationHistory.getInstance().setEntries(entries);
    }

    protected final void onActivated() {
        super.onActivated();
        FeedLoadRequest request;
        // Each mode uses its own cache slot: getFailed for 150, getActive for 151, getFinished for
        // 155. A cached list skips the network and goes straight into loadRooms.
        if (this.firstShow) {
            this.firstShow = false;
            if (this.screenMode == 150) {
                if (ContactFilter.getInstance().getFailed() == null) {
                    this.showLoading();
                    request = FeedLoadRequest.create(1, 51, this.roomListener);
                    this.pendingRequestId = request.getRequestId();
                    EventDispatcher2.getInstance().enqueue(request);
                } else {
                    this.loadRooms(ContactFilter.getInstance().getFailed());
                }
            } else if (this.screenMode == 151) {
                if (ContactFilter.getInstance().getActive() == null) {
                    this.showLoading();
                    // Mode 151 narrows roomId to int for the request. Mode 155 passes the long id
                    // plus a page number.
                    request = FeedLoadRequest.create((int)this.roomId, 1, 51, this.roomListener);
                    this.pendingRequestId = request.getRequestId();
                    EventDispatcher2.getInstance().enqueue(request);
                } else {
                    this.loadRooms(ContactFilter.getInstance().getActive());
                }
            } else if (this.screenMode == 155) {
                if (ContactFilter.getInstance().getFinished() == null) {
                    this.showLoading();
                    // A fresh member load always starts from page 1.
                    this.pageNumber = 1;
                    request = FeedLoadRequest.create(this.roomId, this.pageNumber, 51, this.roomListener);
                    this.pendingRequestId = request.getRequestId();
                    EventDispatcher2.getInstance().enqueue(request);
                } else {
                    this.loadRooms(ContactFilter.getInstance().getFinished());
                }
            }
        }
    }

    /**
     * Rebuilds the list from a delivered or cached vector. A new model is created each call, so
     * rows from the previous load never mix in. Modes 150 and 151 show the rows as given and hide
     * the search bar. Mode 155 shows the search bar and filters rows before showing them. An empty
     * result shows a mode-specific message instead of rows.
     */
    final void loadRooms(Vector rooms) {
        this.roomModel = new FeedListModel();
        this.roomList.setModel(this.roomModel);
        this.roomList.setBindable(this.rowLayout);
        this.rowLayout.bindTo(this.roomList);
        if (this.screenMode == 150) {
            if (this.containsItem(this.roomMenu)) {
                this.removeItem(this.roomMenu);
            }

            Engine.getInstance().setTitle(StringResources.getString(345));
            if (!rooms.isEmpty()) {
                this.roomModel.setItems(rooms);
                this.roomList.setItems(rooms);
                // Further work after the rows are set is posted to the Engine rather than run
                // inline.
                Engine.getInstance().post(new RoomsLoadedTask(this));
            } else {
                this.showMessage(StringResources.getString(355));
            }
        } else {
            int count;
            Vector visible;
            if (this.screenMode == 151) {
                if (this.containsItem(this.roomMenu)) {
                    this.removeItem(this.roomMenu);
                }

                Engine.getInstance().setTitle(this.currentCategory);
                if (!rooms.isEmpty()) {
                    this.roomModel.setItems(rooms);
                    this.roomList.setItems(rooms);
                    Engine.getInstance().post(new RoomsLoadedTask2(this));
                } else {
                    this.showMessage(StringResources.getString(355));
                }
            } else if (this.screenMode == 155) {
                // The search bar is added only once. With a roomObject it goes into the top panel
                // beside the command bar, otherwise into the North slot directly.
                if (!this.containsItem(this.roomMenu)) {
                    this.roomMenu.setVisible(true);
                    if (this.fromRoomObject && this.roomPanel != null) {
                        this.roomPanel.addItem(this.roomMenu);
                    } else {
                        this.addItem("North", this.roomMenu);
                    }

                    this.refreshLayout();
                }

                Engine.getInstance().setTitle(StringResources.getString(348) + this.currentRoom);
                if (!rooms.isEmpty()) {
                    count = rooms.size();
                    visible = new Vector();

                    // Skip the user's own entry and show known contact names
                    for(int index = 0; index < count; ++index) {
                        LabelItem3 item;
                        // Ids are compared with AppConfig2.selfId. For example, three rows where
                        // one has the selfId give two visible rows.
                        if ((item = (LabelItem3)rooms.elementAt(index)).getId() != AppConfig2.selfId) {
                            String contactName;
                            // An empty name from ContactManager leaves the row's own text
                            // unchanged.
                            if (!"".equals(contactName = ContactManager.getInstance().getContactName(item.getId()))) {
                                item.setQuotedText(contactName);
                            }

                            visible.addElement(item);
                        }
                    }

                    // The model, the search bar and the list all share the filtered vector, so the
                    // search bar works on the same rows that are shown.
                    this.roomModel.setItems(visible);
                    this.roomMenu.setItems(visible);
                    this.roomList.setItems(visible);
                    // If the only row was the user's own entry, the filtered list is empty and the
                    // empty message appears, although the raw vector was not empty.
                    if (visible.isEmpty()) {
                        this.showMessage(StringResources.getString(356));
                    } else {
                        this.scrollOffset = 0;
                        this.pageIndex = 0;
                        this.loadingFlag = false;
                    }
                } else {
                    this.showMessage(StringResources.getString(356));
                }
            }
        }

        this.setMenuEnabled(true);
        if (this.screenMode != 155) {
            this.updateCommands();
        } else {
            // Paging commands use the unfiltered row count. With pageNumber 2 and 51 rows
            // delivered, both the -1133 (previous) and -1132 (next) commands appear. With page 1
            // and 20 rows, neither appears.
            boolean hasPrevious = this.pageNumber > 1;
            boolean hasNext = rooms.size() >= 51;
            boolean showPrevious = hasPrevious;
            RoomBrowserForm form = this;
            if (this.screenMode == 155) {
                Vector entries = new Vector();
                if (showPrevious) {
                    entries.addElement(this.createCommand);
                }

                if (hasNext) {
                    entries.addElement(this.refreshCommand);
                }

                entries.addElement(this.joinCommand);
                entries.addElement(this.backCommand);
                entries.addElement(this.exitCommand);
                RoomBrowserForm sameForm = form;
                NavigationHistory.getInstance().setEntries(entries);
            }
        }
    }

    protected final void onDeactivated() {
        super.onDeactivated();
        Engine.getInstance().post(new ClearFocusTask(this));
    }

    public final Navigable getCommandStore() {
        return NavigationHistory.getInstance();
    }

    /**
     * Marks a load in progress and shows the status text in the list.
     */
    private void showLoading() {
        this.loadingFlag = true;
        this.roomList.setStatusText(StringResources.getString(146));
    }

    /**
     * Ends the loading state, so a message always unblocks the reload and paging commands.
     */
    private void showMessage(String message) {
        this.roomList.setMessage(message, Icons.getString("11"));
        this.loadingFlag = false;
    }

    /**
     * Handles command codes from the event status first. The same event is then checked for a list
     * source, where a selection is turned into navigation.
     */
    public final void onEvent(Event event) {
        int code;
        if (event.getStatus() != null) {
            if ((code = event.getStatus().getCode()) == -104) {
                // Backing out clears the caches this level owns, so the parent level reloads or
                // re-reads its own cache: mode 150 drops both the room and member caches, mode 151
                // drops only the room cache. Mode 155 asks for confirmation through
                // ExitConfirmListener instead of going back directly.
                if (this.screenMode == 150) {
                    ContactFilter.getInstance().clearActive();
                    ContactFilter.getInstance().clearFinished();
                    this.pendingRequestId = -1;
                    DialogManager2.getRouter().goBack();
                } else if (this.screenMode == 151) {
                    ContactFilter.getInstance().clearActive();
                    this.pendingRequestId = -1;
                    DialogManager2.getRouter().goBack();
                } else if (this.screenMode == 155) {
                    ContactFilter.getInstance().clearFinished();
                    String message = StringResources.getString(430);
                    DialogManager2.getDialogs().showDialog(StringResources.getString(96), message, -1, new ExitConfirmListener(this));
                }
            } else if (code == -1130) {
                if (!this.loadingFlag) {
                    this.busyFlag = true;
                    if (this.roomModel != null) {
                        this.roomModel = new FeedListModel();
                    }

                    if (this.screenMode == 150) {
                        this.roomModel.setItems(new Vector());
                        this.roomList.setModel(this.roomModel);
                        this.roomList.setLoading(true);
                        this.roomList.setItems(this.roomModel.getItems());
                        this.roomList.reset();
                        this.showLoading();
                        FeedLoadRequest categoriesRequest = FeedLoadRequest.create(1, 51, this.roomListener);
                        this.pendingRequestId = categoriesRequest.getRequestId();
                        EventDispatcher2.getInstance().enqueue(categoriesRequest);
                    } else if (this.screenMode == 151) {
                        this.roomModel.setItems(new Vector());
                        this.roomList.setModel(this.roomModel);
                        this.roomList.setLoading(true);
                        this.roomList.setItems(this.roomModel.getItems());
                        this.roomList.reset();
                        this.showLoading();
                        // A category id taken from the arguments wins over roomId. When no
                        // categoryId was passed (-1), roomId is used.
                        long loadId = this.categoryId != -1L ? this.categoryId : this.roomId;
                        FeedLoadRequest roomsRequest = FeedLoadRequest.create((int)loadId, 1, 51, this.roomListener);
                        this.pendingRequestId = roomsRequest.getRequestId();
                        EventDispatcher2.getInstance().enqueue(roomsRequest);
                    } else if (this.screenMode == 155) {
                        if (this.roomMenu != null) {
                            this.roomMenu.reset();
                        }

                        this.roomModel.setItems(new Vector());
                        this.roomList.setModel(this.roomModel);
                        this.roomList.setLoading(true);
                        this.roomList.setItems(this.roomModel.getItems());
                        this.roomList.reset();
                        this.showLoading();
                        this.pageNumber = 1;
                        FeedLoadRequest membersRequest = FeedLoadRequest.create(this.roomId, this.pageNumber, 51, this.roomListener);
                        this.pendingRequestId = membersRequest.getRequestId();
                        EventDispatcher2.getInstance().enqueue(membersRequest);
                    }
                }
            } else if (code == -1131) {
                // Opens the prompt and, in the same step, enqueues a request for this room. It
                // also stores roomObject and the current time in AppConfig2.
                if (!this.creatingFlag) {
                    this.creatingFlag = true;
                    DialogManager2.getDialogs().showPrompt(StringResources.getString(203), StringResources.getString(349), 0, new CreateRoomListener(this));
                    FeedLoadRequest createRequest = FeedLoadRequest.create(this.roomId, this.roomListener);
                    AppConfig2.saveRoomObject(this.roomObject);
                    AppConfig2.lastRefreshTime = System.currentTimeMillis();
                    EventDispatcher2.getInstance().enqueue(createRequest);
                }
            } else if (code != -1132 && code != -1133) {
                if (code == -1134) {
                    String message = StringResources.getString(427);
                    DialogManager2.getDialogs().showDialog(StringResources.getString(428), message, -1, new ReloadConfirmListener(this));
                }
            } else if (!this.loadingFlag) {
                if (this.roomModel != null) {
                    this.roomModel = new FeedListModel();
                }

                if (this.roomMenu != null) {
                    this.roomMenu.reset();
                }

                this.roomModel.setItems(new Vector());
                this.roomList.setModel(this.roomModel);
                this.roomList.setLoading(true);
                this.roomList.setItems(this.roomModel.getItems());
                this.roomList.reset();
                this.showLoading();
                int newPage;
                RoomBrowserForm form;
                if (code == -1132) {
                    form = this;
                    newPage = this.pageNumber + 1;
                } else {
                    form = this;
                    newPage = this.pageNumber > 1 ? this.pageNumber - 1 : 1;
                }

                form.pageNumber = newPage;
                FeedLoadRequest pageRequest = FeedLoadRequest.create(this.roomId, this.pageNumber, 51, this.roomListener);
                this.pendingRequestId = pageRequest.getRequestId();
                EventDispatcher2.getInstance().enqueue(pageRequest);
            }
        }

        // The selection is read from the list itself. A null selection ends handling without any
        // navigation.
        if (event.getSource() instanceof FeedListView) {
            Object selected;
            if ((selected = this.roomList.getSelectedItem()) == null) {
                return;
            }

            ScreenArguments state;
            // Before leaving, the current level saves its selected index and scroll offset with
            // SessionCleaner, so a later return can restore them. The next level then gets its own
            // ScreenArguments.
            if (this.screenMode == 150) {
                (state = new ScreenArguments()).setScreenId(28);
                state.setScreenMode(this.screenMode);
                state.setPageIndex(this.roomList.getSelectedIndex());
                FeedListView list;
                state.setScrollOffset((list = this.roomList).scrollOffset);
                state.put("roomId", new Long(this.roomId));
                state.put("currentCategory", this.currentCategory);
                state.put("currentRoom", this.currentRoom);
                SessionCleaner.saveState(state);
                StatusInfo category = (StatusInfo)selected;
                this.pendingRequestId = -1;
                ScreenArguments next;
                (next = new ScreenArguments()).setScreenId(28);
                next.setScreenMode(151);
                // The category's code is passed as both categoryId and roomId. Mode 151 therefore
                // has an id whichever key it reads.
                next.put("categoryId", new Long(category.getCode()));
                next.put("roomId", new Long(category.getCode()));
                next.put("currentCategory", category.getMessage());
                next.put("currentRoom", this.currentRoom);
                DialogManager2.getRouter().navigate(next);
            } else if (this.screenMode == 151) {
                MediaEntry room = (MediaEntry)selected;
                this.currentRoom = room.getName();
                this.roomId = room.getId();
                this.roomObject = room;
                RoomBrowserForm form = this;
                (state = new ScreenArguments()).setPageIndex(form.roomList.getSelectedIndex());
                FeedListView list;
                state.setScrollOffset((list = form.roomList).scrollOffset);
                state.setScreenId(28);
                state.setScreenMode(form.screenMode);
                state.put("roomId", new Long(form.roomId));
                state.put("currentCategory", form.currentCategory);
                state.put("categoryId", new Long(form.categoryId));
                state.put("currentRoom", form.currentRoom);
                SessionCleaner.saveState(state);
                form.pendingRequestId = -1;
                ScreenArguments next;
                (next = new ScreenArguments()).setScreenMode(155);
                next.setScreenId(28);
                next.put("roomObject", form.roomObject);
                DialogManager2.getRouter().navigate(next);
            } else if (this.screenMode == 155) {
                LabelItem3 friend = (LabelItem3)selected;
                this.roomMenu.clear();
                state = new ScreenArguments();
                FeedListView list;
                // With an active search selection, the list index is saved directly. Otherwise the
                // index is mapped through resolveIndex and the scroll offset is saved as -1.
                if (this.roomMenu.hasSelection()) {
                    state.setPageIndex(this.roomList.getSelectedIndex());
                    state.setScrollOffset((list = this.roomList).scrollOffset);
                } else {
                    state.setPageIndex(this.roomMenu.resolveIndex(this.roomList.getSelectedIndex()));
                    state.setScrollOffset(-1);
                }

                state.setScreenId(28);
                state.setScreenMode(this.screenMode);
                // A room-object screen saves only the object. Other member screens save the id and
                // names that rebuild it.
                if (this.fromRoomObject) {
                    state.put("roomObject", this.roomObject);
                } else {
                    state.put("roomId", new Long(this.roomId));
                    state.put("currentCategory", this.currentCategory);
                    state.put("currentRoom", this.currentRoom);
                }

                this.pendingRequestId = -1;
                SessionCleaner.saveState(state);
                ScreenArguments next = new ScreenArguments();
                next.put("FRIEND", friend);
                DialogManager2.getRouter().showScreen(next);
            }
        }

    }

    public final void onInputEmpty() {
    }

    /**
     * Re-applies the cached member list in mode 155. In other modes, or when the cache is empty,
     * it does nothing.
     */
    public final void refreshIfRoomMode() {
        if (this.screenMode == 155 && ContactFilter.getInstance().getFinished() != null) {
            this.loadRooms(ContactFilter.getInstance().getFinished());
        }

    }

    /**
     * The static helpers read or reset private fields for other package classes. The setters
     * ignore their second argument and always store and return a fixed value (false, 0 or -1).
     */
    static int getPendingId(RoomBrowserForm form) {
        return form.pendingRequestId;
    }

    static int getScreenMode(RoomBrowserForm form) {
        return form.screenMode;
    }

    static MediaEntry getRoomObject(RoomBrowserForm form) {
        return form.roomObject;
    }

    static FeedListView getRoomList(RoomBrowserForm form) {
        return form.roomList;
    }

    /**
     * Saves this member screen with the given room as its roomObject, then requests screen 3 in
     * mode 149 for that room. The search filter and the cached member list are cleared first.
     */
    static void joinRoom(RoomBrowserForm form, MediaEntry room, String description) {
        String givenDescription = description;
        MediaEntry target = room;
        RoomBrowserForm self = form;
        form.roomMenu.clear();
        ContactFilter.getInstance().clearFinished();
        ScreenArguments state;
        (state = new ScreenArguments()).setScreenId(28);
        state.setScreenMode(self.screenMode);
        state.put("roomObject", target);
        SessionCleaner.saveState(state);
        String roomDescription;
        // A null or empty description falls back to the room's title.
        if (givenDescription != null && !"".equals(givenDescription)) {
            roomDescription = givenDescription;
        } else {
            roomDescription = target.getTitle();
        }

        self.pendingRequestId = -1;
        ScreenArguments next;
        (next = new ScreenArguments()).setScreenId(3);
        next.put("FRIEND", target);
        next.setScreenMode(149);
        next.put("roomDescription", roomDescription);
        boolean navigated;
        // When the router's canNavigate reports false, the list is disabled and the default
        // commands are restored.
        if (!(navigated = DialogManager2.getRouter().canNavigate(next))) {
            self.roomList.setEnabled(false);
            self.updateCommands();
        }

    }

    static boolean clearCreatingFlag(RoomBrowserForm form, boolean value) {
        form.creatingFlag = false;
        return false;
    }

    static boolean isBusy(RoomBrowserForm form) {
        return form.busyFlag;
    }

    static boolean clearBusyFlag(RoomBrowserForm form, boolean value) {
        form.busyFlag = false;
        return false;
    }

    static int getScrollOffset(RoomBrowserForm form) {
        return form.scrollOffset;
    }

    static int getPageIndex(RoomBrowserForm form) {
        return form.pageIndex;
    }

    static int resetScrollOffset(RoomBrowserForm form, int value) {
        form.scrollOffset = 0;
        return 0;
    }

    static int resetPageIndex(RoomBrowserForm form, int value) {
        form.pageIndex = 0;
        return 0;
    }

    static boolean clearLoadingFlag(RoomBrowserForm form, boolean value) {
        form.loadingFlag = false;
        return false;
    }

    static int clearPendingId(RoomBrowserForm form, int value) {
        form.pendingRequestId = -1;
        return -1;
    }
}
