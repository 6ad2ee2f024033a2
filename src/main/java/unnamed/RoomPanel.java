package unnamed;

import java.util.Vector;

/**
 * Screen with three modes on one class: 150 lists top-level entries, 151 lists the rooms of one
 * category, 155 lists the members of one room page by page. Mode picks the request, the title, the
 * toolbar buttons and what a selection opens.
 */
public final class RoomPanel extends EditorHost implements ActionListener2 {

    private MenuEntry reloadButton;
    private MenuEntry nextPageButton;
    private MenuEntry prevPageButton;
    private MenuEntry backButton;
    private MenuEntry statusLabel;
    private MenuEntry removeIdleButton;
    /**
     * Selection restored from a ConfigStore when this screen is rebuilt. A negative value means no
     * index or page should be restored.
     */
    private int savedIndex;
    private int savedPage;
    private MenuItemView resultFilter;
    private SelectionList resultHolder;
    private TimedTextField roomList;
    /**
     * Id of the in-flight request, or -1 when none. Navigation away resets it to -1, so callbacks
     * can tell that a late reply is stale.
     */
    private int requestId;
    private int mode;
    private long roomId;
    private long categoryId;
    private String currentCategory;
    private String currentRoom;
    private MediaEntry roomObject;
    /**
     * True while a request is loading. Reload and paging are ignored while it is set, so requests
     * cannot overlap.
     */
    private boolean busy;
    private boolean retryPending;
    private boolean hasRoomObject;
    private ActionButton roomView;
    private CropBase roomLayout;
    private MenuEntry enterChatButton;
    private boolean entering;
    private int pageNumber;
    private SearchPanel roomControls;
    private ActionButton idleView;
    /**
     * Makes onEnter fetch or restore data only once per instance, not on every re-entry.
     */
    private boolean firstLoad;
    private Callback requestListener;
    /**
     * Told of the remove-idle request (256) that ConfirmAction3 sends.
     */
    Callback callback;
    /**
     * Set while results come from SessionCache instead of the network. It skips the list refresh
     * and, unless the control panel is already loaded, the button rebuild.
     */
    private boolean fromCache;
    private TaskListener roomListener;

    public RoomPanel(ConfigStore bundle) {
        super(StringResources.getString(345));
        reloadButton = new MenuEntry(StringResources.getString(260), -1130);
        nextPageButton = new MenuEntry("Trang sau", -1132);
        prevPageButton = new MenuEntry("Trang trước", -1133);
        backButton = new MenuEntry(StringResources.getString(26), -104);
        statusLabel = new MenuEntry("", -109);
        removeIdleButton = new MenuEntry("Bỏ treo nick", -1134);
        savedIndex = 0;
        savedPage = 0;
        requestId = -1;
        mode = 150;
        roomId = -1L;
        categoryId = -1L;
        currentCategory = "";
        currentRoom = "";
        roomObject = null;
        busy = false;
        retryPending = false;
        hasRoomObject = false;
        roomView = null;
        roomLayout = null;
        enterChatButton = new MenuEntry("Vào trò chuyện", -1131);
        entering = false;
        pageNumber = 1;
        idleView = null;
        firstLoad = true;
        requestListener = new ResultDispatcher(this);
        callback = new ResponseHandler4(this);
        fromCache = false;
        roomListener = new RoomItemListener(this);
        setTitle(StringResources.getString(345));
        setScrollable(false);
        if (bundle != null) {
            savedIndex = bundle.getIndex();
            savedPage = bundle.getPage();
            // A bundle mode of 0 means unset and falls back to the mode-150 default.
            if (bundle.getLevel() != 0) {
                mode = bundle.getLevel();
            } else {
                mode = 150;
            }
            Object value;
            if ((value = bundle.get("roomId")) != null) {
                roomId = ((Long) value).longValue();
            }
            if ((value = bundle.get("categoryId")) != null) {
                categoryId = ((Long) value).longValue();
            }
            if ((value = bundle.get("currentRoom")) != null) {
                currentRoom = value.toString();
            }
            // In mode 155 a full MediaEntry overrides the roomId and currentRoom read above,
            // because it is applied after them.
            if (mode == 155) {
                if ((value = bundle.get("roomObject")) != null) {
                    roomObject = (MediaEntry) value;
                    currentRoom = roomObject.getName();
                    roomId = roomObject.getId();
                    hasRoomObject = true;
                }
                setTitle((new StringBuffer()).append(StringResources.getString(348)).append(currentRoom).toString());
            }
            if ((value = bundle.get("currentCategory")) != null) {
                currentCategory = value.toString();
            }
        }
        setCommandListener(this);
        getStyle().setBackground(15000804);
        setLayout(new BorderLayout());
        // Only a screen opened with a MediaEntry gets the enter-chat header. It clears the room
        // cache first, so member data from another room is never shown.
        if (hasRoomObject) {
            SessionCache.getInstance().clearListE();
            roomLayout = new CropBase(new BoxLayout(2));
            roomView = new BackKeyScreen(this, enterChatButton);
            UiLayout.styleButton(roomView);
            roomView.getStyle().setInsets(2, 2, 2, 2);
            roomView.getMargin().setInsets(2, 2, 2, 2);
            roomView.getPadding().setInsets(2, 2, 2, 2);
            roomView.setTaskListener(roomListener);
            roomLayout.add(roomView);
            addComponent("North", roomLayout);
        } else if (mode != 155) {
            idleView = new ListScreen(this, removeIdleButton);
            idleView.setText(StringResources.getString(428));
            UiLayout.applyFont(idleView, Resources.textFont);
            UiLayout.styleButton(idleView);
            idleView.getStyle().setInsets(2, 2, 2, 2);
            idleView.getMargin().setInsets(2, 2, 2, 2);
            idleView.getPadding().setInsets(2, 2, 2, 2);
            addComponent("North", idleView);
        }
        resultFilter = new MenuItemView((byte) 0);
        resultHolder = new SelectionList();
        roomList = new TimedTextField();
        // Without touch input the list reports its focus to roomListener; only touch input drags
        // it.
        if (!AppData.loggingEnabled) {
            roomList.setTaskListener(roomListener);
        }
        roomList.setModel(resultHolder);
        roomList.setTouchEnabled(AppData.loggingEnabled);
        roomList.setCommandListener(this);
        roomList.setCircular(false);
        roomList.setScrollEnabled(true);
        roomList.setShowHint(false);
        roomList.setShowCounter(false);
        addComponent("Center", roomList);
        roomControls = new SearchPanel(roomList, new RoomSearchListener(this));
        // Only mode 155 shows the control panel. It is nested under the room header when one
        // exists, otherwise it is placed directly in North.
        if (mode == 155) {
            roomControls.setShown(true);
            if (hasRoomObject && roomLayout != null) {
                roomLayout.add(roomControls);
            } else {
                addComponent("North", roomControls);
            }
        }
        // Start with no paging buttons, because the page count is unknown until the first result
        // arrives.
        updateFooterItems(false, false);
        rebuildButtons(false, false);
    }

    /**
     * Key -1 is treated as up and -2 as down. The early returns keep focus moving between
     * idleView, the list, roomView and the control panel instead of letting the base class scroll.
     */
    public final void keyPressed(int i) {
        roomControls.setKeyLabel(AppContext.getInstance().getCanvas().getKeyName(i));
        // The else branch runs only when idleView has focus outside mode 155 and the key is up or
        // down. Up is swallowed, and down jumps to the first list row when the list has items.
        if (mode == 155 || idleView == null || !idleView.isFocused() || i != -2 && i != -1) {
            if (roomList != null && roomList.isFocused() && roomList.getSelectedIndex() == 0 && i == -1 && idleView != null) {
                idleView.requestFocus();
                return;
            }
        } else {
            if (i != -2) {
                return;
            }
            if (resultHolder.size() > 0) {
                roomList.setSelectedIndex(0);
                return;
            }
        }
        if (i == -1 && roomView != null && roomView.isFocused()) {
            return;
        }
        // In mode 155 with the panel focused: up moves to the room header, down enters the list at
        // row 0, and -3/-4 are passed to the base handler only when the panel pages.
        if (mode == 155 && roomControls.isFocused() && roomControls.isPopulated()) {
            if (i == -1 && roomView != null) {
                roomView.setFocusable(true);
                roomView.requestFocus();
                return;
            }
            if (!busy && roomList.getModel().size() > 0) {
                if (i == -2) {
                    roomList.setScrollOffset(0);
                    roomList.setSelectedIndex(0);
                    roomList.requestFocus();
                    roomList.setBusy(true);
                    return;
                }
                if ((i == -3 || i == -4) && !roomControls.isPagingDisabled()) {
                    super.keyPressed(i);
                    return;
                }
            }
        }
        // In mode 155, any other key, such as a typed character, is handled by the control panel
        // and not by the base class. Soft keys and navigation keys are excluded from this.
        if (!busy && mode == 155 && i != -10 && i != 10 && i != -6 && i != -7 && i != -5 && i != -2 && i != -1 && roomList.getModel().size() > 0) {
            // With the panel focused, only space in text mode, or '0' otherwise, reopens it.
            if (roomControls != null && roomControls.isPopulated() && (!roomControls.isFocused() || (roomControls.isTextMode() ? i == 32 : i == 48))) {
                roomControls.onShow();
            }
            return;
        } else {
            super.keyPressed(i);
            return;
        }
    }

    /**
     * Rebuilds the soft-key bar. The paging buttons appear only in mode 155, and only in the
     * directions given by hasPrev and hasNext.
     */
    private void rebuildButtons(boolean hasPrev, boolean hasNext) {
        getCommandBar().clear();
        Vector vector = new Vector();
        if (mode == 155) {
            vector.addElement(enterChatButton);
            if (hasPrev) {
                vector.addElement(prevPageButton);
            }
            if (hasNext) {
                vector.addElement(nextPageButton);
            }
        }
        vector.addElement(reloadButton);
        vector.addElement(backButton);
        if (roomControls != null && roomControls.isFocused()) {
            statusLabel.setLabel("");
        } else {
            statusLabel.setLabel(StringResources.getString(231));
        }
        vector.addElement(statusLabel);
        invalidate();
        getCommandBar().setItems(vector);
        refreshLayout();
    }

    /**
     * Mirrors rebuildButtons for the control panel. The first vector is the short list the panel
     * shows; the second also carries back and status.
     */
    private void updateFooterItems(boolean hasPrev, boolean hasNext) {
        if (roomControls != null) {
            Vector vector = new Vector();
            Vector allItems = new Vector();
            if (mode == 155) {
                vector.addElement(enterChatButton);
                allItems.addElement(enterChatButton);
                if (hasPrev) {
                    vector.addElement(prevPageButton);
                    allItems.addElement(prevPageButton);
                }
                if (hasNext) {
                    vector.addElement(nextPageButton);
                    allItems.addElement(nextPageButton);
                }
            }
            vector.addElement(reloadButton);
            allItems.addElement(reloadButton);
            allItems.addElement(backButton);
            allItems.addElement(statusLabel);
            roomControls.setCommands(vector, allItems);
        }
    }

    protected final void onEnter() {
        super.onEnter();
        if (firstLoad) {
            firstLoad = false;
            if (mode == 150) {
                // Cached results in SessionCache are used when present. Only a missing cache
                // triggers a network request with page size 51.
                if (SessionCache.getInstance().getListD() == null) {
                    showLoading();
                    Packet request = Packet.createSyncQuery(1, 51, requestListener);
                    requestId = request.getId();
                    TaskQueue.getInstance().enqueue(request);
                } else {
                    applyResults(SessionCache.getInstance().getListD());
                }
            } else if (mode == 151) {
                if (SessionCache.getInstance().getListC() == null) {
                    showLoading();
                    // roomId is narrowed to int here, so an id beyond the int range would be
                    // truncated in the request.
                    Packet request = Packet.createSyncAck((int) roomId, 1, 51, requestListener);
                    requestId = request.getId();
                    TaskQueue.getInstance().enqueue(request);
                } else {
                    applyResults(SessionCache.getInstance().getListC());
                }
            } else if (mode == 155) {
                fromCache = true;
                if (SessionCache.getInstance().getListE() == null) {
                    showLoading();
                    pageNumber = 1;
                    Packet request = Packet.createTimedSync(roomId, pageNumber, 51, requestListener);
                    requestId = request.getId();
                    TaskQueue.getInstance().enqueue(request);
                } else {
                    applyResults(SessionCache.getInstance().getListE());
                }
            }
        }
    }

    /**
     * Replaces the list model on every call, so stale rows from an earlier page or mode never
     * remain.
     */
    final void applyResults(Vector vector) {
        resultHolder = new SelectionList();
        roomList.setModel(resultHolder);
        roomList.setRenderer(resultFilter);
        resultFilter.setListener(roomList);
        if (mode == 150) {
            if (containsComponent(roomControls)) {
                removeComponent(roomControls);
            }
            setTitle(StringResources.getString(345));
            if (!vector.isEmpty()) {
                resultHolder.setItems(vector);
                roomList.setItems(vector);
                if (savedIndex >= 0) {
                    if (roomList.getModel().size() > savedIndex) {
                        roomList.setSelectedIndex(savedIndex);
                    } else {
                        roomList.setSelectedIndex(0);
                    }
                } else if (idleView != null) {
                    idleView.requestFocus();
                }
                if (savedPage >= 0) {
                    roomList.setSelectedPage(savedPage);
                } else {
                    roomList.setCircular(true);
                }
                // In mode 150 the saved selection is cleared to -1 after one use, so later reloads
                // select nothing. Mode 151 resets it to 0 instead.
                savedPage = -1;
                savedIndex = -1;
                busy = false;
            } else {
                showStatus(StringResources.getString(355));
            }
        } else if (mode == 151) {
            if (containsComponent(roomControls)) {
                removeComponent(roomControls);
            }
            setTitle(currentCategory);
            if (!vector.isEmpty()) {
                resultHolder.setItems(vector);
                roomList.setItems(vector);
                if (savedIndex >= 0) {
                    if (roomList.getModel().size() > savedIndex) {
                        roomList.setSelectedIndex(savedIndex);
                    } else {
                        roomList.setSelectedIndex(0);
                    }
                } else if (idleView != null) {
                    idleView.requestFocus();
                }
                if (savedPage >= 0) {
                    roomList.setSelectedPage(savedPage);
                } else {
                    roomList.setCircular(true);
                }
                savedPage = 0;
                savedIndex = 0;
                busy = false;
            } else {
                showStatus(StringResources.getString(355));
            }
        } else if (mode == 155) {
            if (!containsComponent(roomControls)) {
                roomControls.setShown(true);
                if (hasRoomObject && roomLayout != null) {
                    roomLayout.add(roomControls);
                } else {
                    addComponent("North", roomControls);
                }
                refreshLayout();
            }
            setTitle((new StringBuffer()).append(StringResources.getString(348)).append(currentRoom).toString());
            if (!vector.isEmpty()) {
                int i = vector.size();
                Vector filtered = new Vector();
                // The user's own entry is dropped, and a cached display name replaces the server
                // one when it is non-empty. If every entry was the user, the "empty" status is
                // shown even though the server returned rows.
                for (int j = 0; j < i; j++) {
                    TimestampedMessage item;
                    if ((item = (TimestampedMessage) vector.elementAt(j)).getUserId() != AppData.userId) {
                        String displayName = FriendRegistry.getInstance().getContactName(item.getUserId());
                        if (!"".equals(displayName)) {
                            item.setDisplayName(displayName);
                        }
                        filtered.addElement(item);
                    }
                }

                resultHolder.setItems(filtered);
                roomControls.setItems(filtered);
                roomList.setItems(filtered);
                if (filtered.isEmpty()) {
                    showStatus(StringResources.getString(356));
                } else {
                    if (!fromCache) {
                        roomList.refreshView();
                    }
                    savedPage = 0;
                    savedIndex = 0;
                    busy = false;
                }
            } else {
                showStatus(StringResources.getString(356));
            }
            if (!fromCache || roomControls.isLoaded()) {
                boolean hasPrev = pageNumber > 1;
                // A page counts as possibly having a successor when it came back full. It uses the
                // unfiltered size, since the request asked for 51 rows; for example, 51 rows gives
                // hasNext, and 50 does not.
                boolean hasNext = vector.size() >= 51;
                updateFooterItems(hasPrev, hasNext);
                rebuildButtons(hasPrev, hasNext);
            }
            fromCache = false;
        }
        // Before boot, the status soft key gets its label only when there is something to select.
        if (!AppData.loggingEnabled && roomList.isFocused()) {
            if (resultHolder.size() > 0) {
                getCommandBar().setLabel(StringResources.getString(231), statusLabel);
            } else {
                getCommandBar().setLabel("", statusLabel);
            }
        }
        refreshLayout();
    }

    protected final void onShow() {
        super.onShow();
        AppContext.getInstance().post(new RoomRefreshTask(this));
    }

    private void showLoading() {
        busy = true;
        roomList.showLoading(StringResources.getString(146));
    }

    private void showStatus(String message) {
        roomList.showMessage(message, Resources.getImage("11"));
        busy = false;
    }

    /**
     * Dispatches by command id: -104 back, -1130 reload, -1131 enter chat, -1132/-1133 next and
     * previous page, -1134 remove idle. List selections are handled after that.
     */
    public final void actionPerformed(UiEvent event) {
        if (event.getCommand() != null) {
            int commandId;
            if ((commandId = event.getCommand().getId()) == -104) {
                if (mode == 150) {
                    SessionCache.getInstance().clearListC();
                    SessionCache.getInstance().clearListE();
                    requestId = -1;
                    AppController.getInstance().goBack();
                } else if (mode == 151) {
                    SessionCache.getInstance().clearListC();
                    requestId = -1;
                    AppController.getInstance().goBack();
                } else if (mode == 155) {
                    SessionCache.getInstance().clearListE();
                    String message = StringResources.getString(430);
                    AppController.getAlertHandler().showConfirm(StringResources.getString(96), message, -1, new RetryAction(this));
                }
            } else if (commandId == -1130) {
                if (!busy) {
                    retryPending = true;
                    if (resultHolder != null) {
                        resultHolder = new SelectionList();
                    }
                    if (mode == 150) {
                        resultHolder.setItems(new Vector());
                        roomList.setModel(resultHolder);
                        roomList.setLoadingFlag(true);
                        roomList.setSelectedItems(resultHolder.getItems());
                        roomList.refreshView();
                        showLoading();
                        Packet request = Packet.createSyncQuery(1, 51, requestListener);
                        requestId = request.getId();
                        TaskQueue.getInstance().enqueue(request);
                    } else if (mode == 151) {
                        resultHolder.setItems(new Vector());
                        roomList.setModel(resultHolder);
                        roomList.setLoadingFlag(true);
                        roomList.setSelectedItems(resultHolder.getItems());
                        roomList.refreshView();
                        showLoading();
                        long listId;
                        // Reload in mode 151 prefers categoryId and falls back to roomId when no
                        // category was passed.
                        Packet request = Packet.createSyncAck((int) (listId = categoryId != -1L ? categoryId : roomId), 1, 51, requestListener);
                        requestId = request.getId();
                        TaskQueue.getInstance().enqueue(request);
                    } else if (mode == 155) {
                        if (roomControls != null) {
                            roomControls.reset();
                        }
                        resultHolder.setItems(new Vector());
                        roomList.setModel(resultHolder);
                        roomList.setLoadingFlag(true);
                        roomList.setSelectedItems(resultHolder.getItems());
                        roomList.refreshView();
                        showLoading();
                        pageNumber = 1;
                        Packet request = Packet.createTimedSync(roomId, pageNumber, 51, requestListener);
                        requestId = request.getId();
                        TaskQueue.getInstance().enqueue(request);
                    }
                    if (idleView != null) {
                        idleView.requestFocus();
                    }
                }
            } else if (commandId == -1131) {
                // entering guards against double taps until resetEntering clears it from a
                // callback.
                if (!entering) {
                    entering = true;
                    AppController.getAlertHandler().showProgress(StringResources.getString(203), StringResources.getString(349), 0, new NoopAction(this));
                    Packet request = Packet.createTimeQuery(roomId, requestListener);
                    // The reply (254) hides the wait dialog as the list's current request.
                    requestId = request.getId();
                    AppData.setSelectedChat(roomObject);
                    AppData.lastSeenTime = System.currentTimeMillis();
                    TaskQueue.getInstance().enqueue(request);
                }
            } else if (commandId == -1132 || commandId == -1133) {
                if (!busy) {
                    if (resultHolder != null) {
                        resultHolder = new SelectionList();
                    }
                    if (roomControls != null) {
                        roomControls.reset();
                    }
                    resultHolder.setItems(new Vector());
                    roomList.setModel(resultHolder);
                    roomList.setLoadingFlag(true);
                    roomList.setSelectedItems(resultHolder.getItems());
                    roomList.refreshView();
                    showLoading();
                    if (commandId == -1132) {
                        pageNumber++;
                        new StringBuffer().append("Next page:").append(pageNumber).toString();
                    } else {
                        // The previous page never goes below 1.
                        pageNumber = pageNumber > 1 ? pageNumber - 1 : 1;
                        new StringBuffer().append("Prev page:").append(pageNumber).toString();
                    }
                    Packet request = Packet.createTimedSync(roomId, pageNumber, 51, requestListener);
                    requestId = request.getId();
                    TaskQueue.getInstance().enqueue(request);
                }
            } else if (commandId == -1134) {
                String message = StringResources.getString(427);
                AppController.getAlertHandler().showConfirm(StringResources.getString(428), message, -1, new ConfirmAction3(this));
            }
        }
        if (event.getSource() instanceof ListView) {
            Object selected;
            if ((selected = roomList.getSelectedItem()) == null) {
                return;
            }
            if (mode == 150) {
                ConfigStore state;
                (state = new ConfigStore()).setScreenId(28);
                state.setLevel(mode);
                state.setIndex(roomList.getSelectedIndex());
                state.setPage(roomList.getSelectedPage());
                if (roomControls != null) {
                    if (roomControls.isPagingDisabled()) {
                        state.setIndex(roomList.getSelectedIndex());
                        state.setPage(roomList.getSelectedPage());
                    } else {
                        state.setIndex(roomControls.getIndexFor(roomList.getSelectedIndex()));
                        state.setPage(-1);
                    }
                }
                state.put("roomId", new Long(roomId));
                state.put("currentCategory", currentCategory);
                state.put("currentRoom", currentRoom);
                PendingQueue.push(state);
                ServerInfo roomInfo = (ServerInfo) selected;
                requestId = -1;
                ConfigStore next;
                (next = new ConfigStore()).setScreenId(28);
                next.setLevel(151);
                // A mode-150 entry opens as a mode-151 screen. Its id is passed as both categoryId
                // and roomId.
                next.put("categoryId", new Long(roomInfo.getId()));
                next.put("roomId", new Long(roomInfo.getId()));
                next.put("currentCategory", roomInfo.getLabel());
                next.put("currentRoom", currentRoom);
                next.setIndex(-1);
                AppController.getInstance().openLogScreen(next);
                return;
            }
            if (mode == 151) {
                MediaEntry room = (MediaEntry) selected;
                currentRoom = room.getName();
                roomId = room.getId();
                roomObject = room;
                RoomPanel panel = this;
                ConfigStore state;
                (state = new ConfigStore()).setIndex(panel.roomList.getSelectedIndex());
                state.setPage(panel.roomList.getSelectedPage());
                state.setScreenId(28);
                state.setLevel(panel.mode);
                state.put("roomId", new Long(panel.roomId));
                state.put("currentCategory", panel.currentCategory);
                state.put("categoryId", new Long(panel.categoryId));
                state.put("currentRoom", panel.currentRoom);
                PendingQueue.push(state);
                panel.requestId = -1;
                ConfigStore next;
                (next = new ConfigStore()).setLevel(155);
                next.setScreenId(28);
                next.put("roomObject", panel.roomObject);
                AppController.getInstance().openLogScreen(next);
                return;
            }
            if (mode == 155) {
                TimestampedMessage friend = (TimestampedMessage) selected;
                roomControls.clear();
                ConfigStore state = new ConfigStore();
                if (roomControls.isPagingDisabled()) {
                    state.setIndex(roomList.getSelectedIndex());
                    state.setPage(roomList.getSelectedPage());
                } else {
                    state.setIndex(roomControls.getIndexFor(roomList.getSelectedIndex()));
                    state.setPage(-1);
                }
                state.setScreenId(28);
                state.setLevel(mode);
                if (hasRoomObject) {
                    state.put("roomObject", roomObject);
                } else {
                    state.put("roomId", new Long(roomId));
                    state.put("currentCategory", currentCategory);
                    state.put("currentRoom", currentRoom);
                }
                requestId = -1;
                PendingQueue.push(state);
                ConfigStore next;
                (next = new ConfigStore()).put("FRIEND", friend);
                AppController.getInstance().openGroupChatScreen(next);
            }
        }
    }

    public final void restoreFromCache() {
        if (mode == 155 && SessionCache.getInstance().getListE() != null) {
            fromCache = true;
            applyResults(SessionCache.getInstance().getListE());
        }
    }

    static SearchPanel getRoomControls(RoomPanel panel) {
        return panel.roomControls;
    }

    static MenuEntry getReloadButton(RoomPanel panel) {
        return panel.reloadButton;
    }

    static MenuEntry getBackButton(RoomPanel panel) {
        return panel.backButton;
    }

    static int getMode(RoomPanel panel) {
        return panel.mode;
    }

    static int getRequestId(RoomPanel panel) {
        return panel.requestId;
    }

    static MediaEntry getRoomObject(RoomPanel panel) {
        return panel.roomObject;
    }

    static TimedTextField getRoomList(RoomPanel panel) {
        return panel.roomList;
    }

    /**
     * Pushes the room screen state, then opens the chat with the given description, or the room
     * default when it is null or empty.
     */
    static void openRoomChat(RoomPanel panel, MediaEntry room, String description) {
        panel.roomControls.clear();
        SessionCache.getInstance().clearListE();
        ConfigStore bundle;
        (bundle = new ConfigStore()).setScreenId(28);
        bundle.setLevel(panel.mode);
        bundle.put("roomObject", room);
        PendingQueue.push(bundle);
        String shownDescription;
        if (description == null || "".equals(description)) {
            shownDescription = room.getTitle();
        } else {
            shownDescription = description;
        }
        new StringBuffer().append("chatform desc:").append(description).toString();
        panel.requestId = -1;
        ConfigStore chatBundle;
        (chatBundle = new ConfigStore()).setScreenId(3);
        chatBundle.put("FRIEND", room);
        chatBundle.setLevel(149);
        chatBundle.put("roomDescription", shownDescription);
        AppController.getInstance().openPrivateChat(chatBundle);
    }

    /**
     * Always clears the flag and returns false; the argument is ignored. The other reset helpers
     * behave the same way.
     */
    static boolean resetEntering(RoomPanel panel, boolean value) {
        panel.entering = false;
        return false;
    }

    static boolean isRetryPending(RoomPanel panel) {
        return panel.retryPending;
    }

    static boolean resetRetryPending(RoomPanel panel, boolean value) {
        panel.retryPending = false;
        return false;
    }

    static int resetRequestId(RoomPanel panel, int value) {
        panel.requestId = -1;
        return -1;
    }

    static ActionButton getRoomView(RoomPanel panel) {
        return panel.roomView;
    }

    static MenuEntry getStatusLabel(RoomPanel panel) {
        return panel.statusLabel;
    }

    static SelectionList getResultHolder(RoomPanel panel) {
        return panel.resultHolder;
    }
}
