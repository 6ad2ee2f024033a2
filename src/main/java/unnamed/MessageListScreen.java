/*
 * Shows a list of notification items and opens a friend, chat, private chat or group chat screen
 * for the one selected. Items come from the constructor's ConfigStore (the "$data$" entry, else
 * session cache list B); if there are none on first show, a wait warning appears and a sync-start
 * packet is queued, and its code-182 reply fills the list through populateList. Selecting an op
 * type 1–4 item looks the sender up locally or, failing that, queues a number request whose
 * code-151 reply continues into openFriend. Replies and errors are acted on only when their
 * request id equals pendingRequestId. Before leaving, the selection and scroll go into a mode-27
 * ConfigStore in the same count/index shape the constructor reads back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class MessageListScreen extends EditorHost implements Callback, ActionListener2 {
    private Vector feedItems;
    /**
     * Row to select on first fill, read from args.getCount(); populateList falls back to 0 when it
     * is out of range.
     */
    private int initialIndex = 0;
    /**
     * Read from args.getIndex(); a negative value turns on auto-scroll instead of setting an
     * offset.
     */
    private int initialScroll = 0;
    private SelectionHandler selectionHandler;
    private SelectionList messageModel;
    private TimedTextField messageList;
    
    /**
     * These three keep the selection's values across the asynchronous number request, so the
     * code-151 reply can still pass them to openFriend.
     */
    private long selectedFeedId;
    private String selectedText;
    private int currentType;
    
    /**
     * Id -104 is what actionPerformed checks to clear cache list B and drop the pending request.
     */
    private Command4 leftSoftKey = new Command4(StringResources.get(26), -104);
    private Command4 rightSoftKey = new Command4("", -109);
    /**
     * True when the screen was opened with level 999; then list B is cleared rather than saved,
     * and the friend screen is opened at level 999 too.
     */
    private boolean fromFriendFlow = false;
    private boolean firstShow = true;
    private Command4 titleLabel = new Command4("");
    
    /**
     * -1 means no reply is awaited; onSuccess and onError ignore any reply whose request id
     * differs.
     */
    int pendingRequestId = -1;
    
    public MessageListScreen(ConfigStore args) {
        super(StringResources.get(298));
        
        Vector commands = new Vector();
        commands.addElement(leftSoftKey);
        commands.addElement(rightSoftKey);
        getCommandBar().setCommands(commands);
        setActionListener(this);
        getStyle().setBackground(0xE4E4E4);
        
        setLayout(new BorderLayout());
        
        selectionHandler = new SelectionHandler();
        messageModel = new SelectionList();
        
        messageList = new TimedTextField();
        messageList.createItem(messageModel);
        messageList.initialize();
        messageList.setLoggingEnabled(AppData.loggingEnabled);
        messageList.setActionListener(this);
        messageList.setAutoScroll(false);
        messageList.setWrap(true);
        messageList.setEditable(false);
        messageList.setHighlight(false);
        setFocusable(false);
        
        addComponent("Center", messageList);
        
        // With null args feedItems stays null, so onStart takes the empty path and requests a
        // sync.
        if (args != null) {
            fromFriendFlow = args.getLevel() == 999;
            Object data = args.get("$data$");
            if (data != null) {
                feedItems = (Vector) data;
            } else {
                feedItems = SessionCache.getInstance().getListB();
            }
            // Count maps to the selected row and index maps to the scroll offset, matching how the
            // config pushed before navigation is filled.
            initialIndex = args.getCount();
            initialScroll = args.getIndex();
        }
    }
    
    protected final void onStart() {
        super.onStart();
        
        // Runs only once per instance: the contact count is reset and saved, then the list is
        // filled or fetched.
        if (firstShow) {
            AppData.contactCount = 0;
            AppData.saveInfo();
            firstShow = false;
            
            if (feedItems == null || feedItems.isEmpty()) {
                String text = StringResources.get(203);
                AppController.getAlertHandler().showWarning(
                    StringResources.get(203), text, 0, 
                    new ClearPendingAction(this));
                // The id is stored before enqueueing so the code-182 reply can be recognised in
                // onSuccess or onError.
                Packet packet = Packet.createSyncStart(this);
                pendingRequestId = packet.getId();
                TaskQueue.getInstance().enqueue(packet);
            } else {
                populateList();
            }
        }
    }
    
    private void populateList() {
        // Style and binding are reapplied on each call because this runs both from onStart and
        // after a sync reply.
        messageList.applyStyle(selectionHandler);
        selectionHandler.bindTo(messageList);
        
        if (feedItems != null && !feedItems.isEmpty()) {
            int itemCount = feedItems.size();
            Vector newItems = new Vector();
            
            // Each element is cast to Notification, so an element of any other type throws
            // ClassCastException here.
            for (int i = 0; i < itemCount; i++) {
                Notification item = (Notification) feedItems.elementAt(i);
                newItems.addElement(item);
            }
            
            messageModel.setItems(newItems);
            messageList.createItem(newItems);
            
            // With the default 0 the list is set to offset 0; with -1 auto-scroll is switched on
            // and no offset is set.
            if (initialScroll >= 0) {
                messageList.setScrollOffset(initialScroll);
            } else {
                messageList.setAutoScroll(true);
            }
            
            // For example, initialIndex 5 with only 3 items selects row 0 instead.
            if (messageList.getModel().size() > initialIndex) {
                messageList.setSelectedIndex(initialIndex);
            } else {
                messageList.setSelectedIndex(0);
            }
            
            // Cleared so a later refill, such as after a sync reply, starts from the top rather
            // than reapplying the restored position.
            initialScroll = 0;
            initialIndex = 0;
        } else {
            // Reached when feedItems is null or empty, including after a failed sync, where
            // onError calls this method.
            messageList.showMessage("Không có thông báo mới.", Resources.getImage("11"));
        }
        
        // The command bar label is updated only when logging is off; the label is blanked when the
        // model has no items.
        if (!AppData.loggingEnabled) {
            if (messageModel.size() > 0) {
                getCommandBar().setLabel(StringResources.get(231), titleLabel);
            } else {
                getCommandBar().setLabel("", titleLabel);
            }
        }
    }
    
    protected final void onHide() {
        super.onHide();
        // Posts a refresh to the controller every time the screen is hidden.
        AppController.postRefreshEvent();
    }
    
    public final void actionPerformed(UiEvent event) {
        // The left soft key clears the cached list and the pending request before the controller
        // dispatches; there is no return, so the view check below still runs.
        if (event.getItem() != null && event.getItem().getId() == -104) {
            SessionCache.getInstance().clearListB();
            pendingRequestId = -1;
            AppController.getInstance().dispatchPending();
        }
        
        if (event.getView() instanceof TimedTextField) {
            // Assumes an item is selected; a null selection would throw at the next line.
            Notification selected = (Notification) messageList.getSelectedItem();
            currentType = selected.getOpType();
            
            // For op types 1 to 4 the link type, not the op type, becomes the action passed on to
            // the friend screen.
            if (selected.getOpType() > 0 && selected.getOpType() < 5) {
                currentType = selected.getLinkType();
                selectedFeedId = selected.getObjectId();
                selectedText = selected.getThumb();
                long senderId = selected.getFromUid();
                ChatThread friend = null;
                
                // The current user is built from stored id and email without any lookup.
                if (senderId == AppData.currentUserId) {
                    friend = new Friend();
                    friend.setId(AppData.currentUserId);
                    friend.setName(AppData.email);
                } else {
                    // A group already held is used first; only when it is missing is one loaded.
                    if ((friend = GroupManager.getInstance().findGroup(senderId)) == null) {
                        friend = GroupManager.getInstance().loadGroup(senderId);
                    }
                }
                
                if (friend != null) {
                    openFriend(friend, selectedFeedId, currentType);
                } else {
                    // No local match: a number request is queued and openFriend is called later
                    // from the code-151 reply.
                    Packet packet = Packet.createNumber(senderId, this);
                    pendingRequestId = packet.getId();
                    TaskQueue.getInstance().enqueue(packet);
                    String errorMsg = StringResources.get(201);
                    AppController.getAlertHandler().showWarning(
                        StringResources.get(203), errorMsg, 
                        0, new ClearPendingAction(this));
                }
            } else if (selected.getOpType() == 5) {
                // Op type 5 opens a chat for the sender, using getNextLink as the display name and
                // storing the sender's avatar URL.
                Friend friend = new Friend();
                friend.setId(selected.getFromUid());
                friend.setName(selected.getNextLink());
                AppData.setAvatarUrl(selected.getFromUid(), selected.getAvatar());
                
                ConfigStore config = new ConfigStore();
                config.setCount(messageList.getCount());
                config.setIndex(messageList.getIndex());
                config.setMode(27);
                
                // Unlike openFriend, the position config is pushed here even in the friend flow.
                if (fromFriendFlow) {
                    SessionCache.getInstance().clearListB();
                }
                
                PendingQueue.push(config);
                ConfigStore chatConfig = new ConfigStore();
                chatConfig.put("FRIEND", friend);
                AppController.getInstance().openChat(chatConfig);
            } else if (selected.getOpType() == 6) {
                // Op type 6 builds the same Friend as type 5 but opens a private chat.
                Friend friend = new Friend();
                friend.setId(selected.getFromUid());
                friend.setName(selected.getNextLink());
                AppData.setAvatarUrl(selected.getFromUid(), selected.getAvatar());
                
                ConfigStore config = new ConfigStore();
                config.setCount(messageList.getCount());
                config.setIndex(messageList.getIndex());
                config.setMode(27);
                
                if (fromFriendFlow) {
                    SessionCache.getInstance().clearListB();
                }
                
                PendingQueue.push(config);
                ConfigStore chatConfig = new ConfigStore();
                chatConfig.put("FRIEND", friend);
                AppController.getInstance().openPrivateChat(chatConfig);
            } else if (selected.getOpType() == 7) {
                // Op type 7 opens a group chat keyed by the item's object id; any other op type
                // does nothing.
                ConfigStore config = new ConfigStore();
                config.setCount(messageList.getCount());
                config.setIndex(messageList.getIndex());
                config.setMode(27);
                
                if (fromFriendFlow) {
                    SessionCache.getInstance().clearListB();
                }
                
                PendingQueue.push(config);
                ConfigStore chatConfig = new ConfigStore();
                chatConfig.put("groupId", new Long(selected.getObjectId()));
                AppController.getInstance().openGroupChat(chatConfig);
            }
        }
    }
    
    /**
     * Outside the friend flow the current items are saved to list B, which the constructor falls
     * back to, and the position is pushed; inside it list B is cleared and nothing is pushed.
     */
    private void openFriend(ChatThread friend, long feedId, int action) {
        ConfigStore config = new ConfigStore();
        config.put("FRIEND", friend);
        config.setCount(messageList.getCount());
        config.setIndex(messageList.getIndex());
        config.setMode(27);
        
        if (fromFriendFlow) {
            SessionCache.getInstance().clearListB();
        }
        
        if (!fromFriendFlow) {
            SessionCache.getInstance().setListB(feedItems);
            PendingQueue.push(config);
        }
        
        // Reset so that any late reply for an earlier request is ignored.
        pendingRequestId = -1;
        ConfigStore friendConfig = new ConfigStore();
        friendConfig.put("fullFriend", friend);
        friendConfig.put("action", new Integer(action));
        friendConfig.put("currentFeedItemId", new Long(feedId));
        
        if (fromFriendFlow) {
            friendConfig.setLevel(999);
        }
        
        AppController.getInstance().openFriendChat(friendConfig);
    }
    
    public final void onSuccess(PacketReader packet) {
        short commandId = packet.getCode();
        
        // Checked before the code, so replies for a stale or cancelled request are dropped.
        if (pendingRequestId != packet.getRequestId()) {
            return;
        }
        
        switch (commandId) {
            case 182:
                AppController.getAlertHandler().dismiss();
                feedItems = ((RecordList) packet.getPayload()).getItems();
                populateList();
                break;
                
            case 151:
                AppController.getAlertHandler().dismiss();
                UserInfo user = ((TypedParser) packet.getPayload()).getUserInfo();
                
                // A null user dismisses the wait dialog but opens nothing.
                if (user != null) {
                    AppData.setAvatarUrl(user.getUserId(), user.getAvatar());
                    Friend friend = new Friend();
                    friend.setId(user.getUserId());
                    friend.setName(user.getDisplayName());
                    openFriend(friend, selectedFeedId, currentType);
                }
                break;
        }
    }
    
    public final void onError(PacketReader packet) {
        int errorCode = packet.getErrorCode();
        short commandId = packet.getCode();
        
        if (pendingRequestId != packet.getRequestId()) {
            return;
        }
        
        switch (commandId) {
            case 182:
                // Fills the list from the still-empty items, which shows the empty message, then
                // continues to the error alert.
                populateList();
                // Falls through to dismiss the wait dialog and show the error.
            case 151:
                AppController.getAlertHandler().dismiss();
                // The alert text is string 94 followed by ByteCodec's description of the error
                // code.
                String errorMsg = StringResources.get(94) + ByteCodec.describeError(errorCode);
                AppController.getAlertHandler().showTypedAlert(
                    StringResources.get(84), errorMsg, AlertType.ERROR, null);
                break;
        }
    }

    /**
     * Lets the wait-dialog listener (ClearPendingAction) drop the reply being waited for.
     */
    static void setPendingRequestId(MessageListScreen screen, int requestId) {
        screen.pendingRequestId = requestId;
    }
}
