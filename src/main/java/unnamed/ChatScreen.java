package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * The chat window (screen type 3; AppController.openPrivateChat builds it from a bundle whose
 * "FRIEND" is the chat, a friend or a group). It shows the chat's history from its ItemLoader
 * (ChatCache), oldest at the top under the row that loads older messages (whose callback is then
 * ReturnToOwnerTask; the usual one, DeferredRefreshListener, refreshes the list when stored
 * messages were read back). Received photos and voice clips are downloaded as they are shown
 * (RequestManager). The rows are drawn by MessageBubbleCell, which hands photos, voice clips,
 * drawings and cards to the message cells of the first commit. Below the list sits the input bar
 * (Connection): a text typed there goes out as a Message through the send queue (RequestQueue3).
 * Messages that arrive are added to the loader by AppController, which then calls refreshMessages.
 *
 * Fire on a message lists the links in its text (web addresses and phone numbers) in a popup
 * (roomView), whose LinkClickHandler opens the web address or dials the number. The symbol
 * command opens the picker of character groups (groupPicker), then the symbol popup with the
 * kept packs of funny characters (LoadBannerTask asks StickerCache, FilterResultListener hands
 * the packs here); while none is kept, the popup's download field leads to the sticker store's
 * page of that pack (ChatInputListener); '*' opens the symbols (MessageSendListener). Stickers
 * (the picker, type 30), a camera photo, a photo from the files (FilePickerScreen, whose pick
 * ShutdownTask sends) and a recorded voice clip (RecorderScreen) go to the chat that is current;
 * fire on a voice clip plays it again. In a group chat the menu has the group's information
 * (GroupSelectCallback), adding members (ItemLoader2) and leaving the group (223:
 * MessageEventHandler, with ChatScreenListener
 * on the wait); as a group chat opens it asks for the group's info (225), whose reply
 * ChatEventHandler applies (the group's name in the title). Fire on a sticker-pack card opens the
 * pack's page in the store once ItemSelectionListener2 has merged the kept packs in. The input
 * bar's field is typed in place (DeferredCloseTask); '*' there opens the symbols where it gives no
 * tone. InitTask finishes the first showing.
 */
public final class ChatScreen extends EditorHost implements ActionListener2, ProgressListener3, PositionListener, ItemCallback, StepListener, Runnable {
    /**
     * Sender names by user id, filled by AppController as messages arrive; the message cells read
     * the same table as nameCache.
     */
    public static LongHashMap senderNames = new LongHashMap();
    public static LongHashMap nameCache = senderNames;
    private static ChatScreen current = null;
    private static final String FUNNY_CHARS_NAME = "K\u00ed t\u1ef1 vui";

    private final FriendBase friend;
    private final int level;
    private final ItemLoader loader;
    private final SelectionList model;
    private final ListView messageList;
    private final Connection inputBar;
    private final MenuEntry olderRow = new MenuEntry("Tin nh\u1eafn c\u0169 h\u01a1n", -101);
    private final MenuEntry sendItem = new MenuEntry("G\u1eedi", -100);
    private final MenuEntry backItem = new MenuEntry(StringResources.get(26), -104);
    private final MenuEntry stickerItem = new MenuEntry(StringResources.get(365), -102);
    private final MenuEntry photoItem = new MenuEntry("Ch\u1ee5p \u1ea3nh", -103);
    private final MenuEntry filePhotoItem = new MenuEntry("\u1ea2nh t\u1eeb t\u1eadp tin", -110);
    private final MenuEntry recordItem = new MenuEntry("Ghi \u00e2m", -111);
    private final MenuEntry recordSendItem = new MenuEntry("G\u1eedi", -112);
    private final MenuEntry recordCancelItem = new MenuEntry(StringResources.get(50), -113);
    private final MenuEntry symbolItem = new MenuEntry("Bi\u1ec3u t\u01b0\u1ee3ng", -105);
    private final MenuEntry groupInfoItem = new MenuEntry(StringResources.get(439), -106);
    private final MenuEntry leaveItem = new MenuEntry(StringResources.get(485), -107);
    private final MenuEntry addMemberItem = new MenuEntry(StringResources.get(117), -108);
    private final MenuEntry clearItem = new MenuEntry(StringResources.get(231), -109);
    private final Vector defaultCommands = new Vector();
    private final Callback4 refreshListener = new DeferredRefreshListener(this);
    private boolean refreshPosted = false;
    private boolean initPosted = false;
    // the kept packs of funny characters (variant 3), from FilterResultListener
    private Vector funnyPacks = new Vector();

    /** The popup of the focused message's links (LinkClickHandler). */
    ChatOptionsScreen roomView;
    /** The picker of character groups, open under the symbol popup it opened. */
    ChatOptionsScreen groupPicker;
    /** The request whose reply the chat waits for (-1: none; later replies are dropped). */
    long pendingRequestId = -1L;
    /** The sticker pack that a fired card names (ItemSelectionListener2 merges the kept one in). */
    StoredRecord a_45;
    /**
     * What follows the information notice (ShowInfoTask) of a voice clip too short to send when it
     * closes; null: nothing.
     */
    StepListener pendingAction;
    /** The voice recorder's popup while it records, else null. */
    private RecorderScreen recorder;
    /** The group that the pending leave request (223) is about (its local id). */
    long currentSpamTargetId = -1L;
    /** The name that a pending rename of the group (227) gives it; null when none is pending. */
    String pendingName = null;
    /** A pending leave (226) is a rejoin: the group is added again and joined, without a notice. */
    boolean pendingRejoin = false;
    /** Run on the UI thread once older messages were read back: the list shows them from the top. */
    final Runnable pendingDismiss = new Runnable() {
        public void run() {
            showEntries(false);
        }
    };

    public ChatScreen(ConfigStore bundle) {
        super(((FriendBase) bundle.get("FRIEND")).getName());
        this.friend = (FriendBase) bundle.get("FRIEND");
        this.level = bundle.getLevel();
        AppData.setCurrentChat(this.friend);
        // The open chat is read: its row keeps no unread count, and the counters drop by as much.
        ContactEntry row = GroupManager.getInstance().getEntry(this.friend.getId());
        if (row != null && row.getUnread() > 0) {
            row.setUnread(0);
            GroupManager.getInstance().refreshList();
        }
        this.loader = ChatCache.getInstance().getOrCreate((ChatThread) this.friend);
        this.loader.setListener(this);
        this.loader.setCallback(this.refreshListener);
        this.setLayout(new BorderLayout());
        this.model = new SelectionList();
        this.messageList = new ListView();
        this.messageList.setModel(this.model);
        this.messageList.setRenderer(new MessageBubbleCell());
        this.messageList.setActionListener(this);
        // The list scrolls within the space above the input bar, which stays in sight.
        this.messageList.setScrollable(true);
        this.setScrollable(false);
        this.inputBar = new Connection(this, 1);
        this.add("Center", this.messageList);
        this.add("South", this.inputBar);
        this.defaultCommands.addElement(this.symbolItem);
        this.defaultCommands.addElement(this.stickerItem);
        this.defaultCommands.addElement(this.photoItem);
        this.defaultCommands.addElement(this.filePhotoItem);
        this.defaultCommands.addElement(this.recordItem);
        if (this.friend instanceof GroupInfo) {
            this.defaultCommands.addElement(this.groupInfoItem);
            this.defaultCommands.addElement(this.addMemberItem);
            this.defaultCommands.addElement(this.leaveItem);
        }
        this.defaultCommands.addElement(this.backItem);
        this.defaultCommands.addElement(this.sendItem);
        this.updateCommands();
        this.setActionListener(this);
        current = this;
        this.showEntries(true);
        // With nothing in memory, the latest stored messages are read back; they arrive through
        // the loader's callback.
        if (this.loader.getEntries().isEmpty()) {
            this.loader.prefetch();
        }
        AppContext.getInstance().post(new LoadBannerTask(this));
        if (this.friend instanceof GroupInfo) {
            // The group's info is asked for again; ChatEventHandler shows what the reply changed.
            Packet request = Packet.createIdAlt(GroupInfo.toServerId(this.friend.getId()), new ChatEventHandler(this));
            this.pendingRequestId = request.getId();
            TaskQueue.getInstance().enqueue(request);
        }
    }

    /**
     * True while a chat window is open.
     */
    public static boolean isOpen() {
        return current != null;
    }

    /**
     * The id of the open chat, -1 when none is open.
     */
    public static long getCurrentRoomId() {
        return current != null ? current.friend.getId() : -1L;
    }

    protected final void onShown() {
        if (!this.initPosted) {
            this.initPosted = true;
            AppContext.getInstance().post(new InitTask(this));
        }
    }

    /**
     * Sends the text (trimmed; blank text sends nothing) to the chat as a new outgoing message:
     * it joins the loader (stored and shown) and the send queue.
     */
    final void sendText(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.length() == 0) {
            return;
        }
        Message message = new Message(AppData.displayName, AppData.currentUserId, this.friend.getId(), trimmed, TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -203, -11, "", true);
        this.loader.addMessage(message);
        // a fresh row for the chat, as the other sends (ChatCache.sendChat) put
        ContactEntry entry = new ContactEntry();
        entry.setChatId(AppData.getActiveChatId());
        entry.setChatName(AppData.getActiveChatName());
        entry.setPreview(Message.labelForStatus(-203, ""), message.getText());
        entry.setLastMessageId(message.getId());
        entry.setTime(message.getTimestamp());
        GroupManager.getInstance().updateEntry(entry);
        RequestQueue3.getInstance().enqueue(message);
        // emptied as by hand: the field's own soft keys come back, then the chat's for an empty field
        Connection.getInputField(this.inputBar).onSetText("");
        this.updateCommands();
        this.refreshMessages();
    }

    public final void actionPerformed(UiEvent event) {
        DeferredCloseTask field = Connection.getInputField(this.inputBar);
        if (event.getData() == this.messageList) {
            Object row = this.messageList.getSelectedItem();
            if (row == this.olderRow) {
                this.loadOlder();
            } else if (row instanceof Message && ((Message) row).getStatus() == -216 && ((Message) row).getRecommendKind() == 6) {
                this.openStickerPack(((Message) row).getRecommendParam());
            } else if (row instanceof Message && ((Message) row).getStatus() == -205 && ((Message) row).getLocalPath().length() > 0) {
                // a voice clip whose file is here plays again, as after its download
                EntryQueue.getInstance().enqueue((Message) row);
            } else if (row instanceof Message) {
                this.showLinks((Message) row);
            }
            return;
        }
        if (this.inputBar.isSendButton(event.getData())) {
            this.send();
            return;
        }
        MenuEntry item = event.getItem();
        if (item == null) {
            return;
        }
        int id = item.getId();
        if (id == -100) {
            this.send();
        } else if (id == -101) {
            this.loadOlder();
        } else if (id == -102 || id == -103 || id == -110) {
            // The sticker picker (type 30), the camera (type 23, caller 136) and the file picker
            // (caller 136, whose pick ShutdownTask sends) send to the chat that is current, then
            // come back to it through this bundle.
            this.pushReturn();
            ConfigStore next = new ConfigStore();
            if (id == -102) {
                AppController.getInstance().openCallScreen(next);
            } else if (id == -110) {
                next.setLevel(136);
                AppController.getInstance().openFilePicker(next);
            } else {
                next.setType(23);
                next.setLevel(136);
                AppController.getInstance().openCameraScreen(next);
            }
            // Opening the other screen released this one; the chat stays the current one.
            AppData.setCurrentChat(this.friend);
        } else if (id == -111) {
            this.startRecording();
        } else if (id == -112 || id == -113) {
            this.finishRecording(id == -112);
        } else if (id == -105) {
            this.showGroupPicker();
        } else if (id == -106) {
            new GroupSelectCallback(this).onProgress(0);
        } else if (id == -107) {
            AppController.getAlertHandler().showAlert(StringResources.get(52), StringResources.get(550), -1, this);
        } else if (id == -108) {
            long serverId = GroupInfo.toServerId(this.friend.getId());
            GroupInfo.loadMembers(true, serverId, new ItemLoader2(this, serverId, (GroupInfo) this.friend));
        } else if (id == -109) {
            field.setText("");
            this.updateCommands();
        } else if (id == -104) {
            this.goBack();
        }
    }

    private void send() {
        DeferredCloseTask field = Connection.getInputField(this.inputBar);
        if (!this.inputBar.isVisible()) {
            // closed or hidden by its action button (touch UI): it comes back first
            this.showInputBar();
        } else if (field.getText().trim().length() == 0) {
            field.requestFocus();
        } else {
            this.sendText(field.getText());
        }
    }

    /**
     * The record command: the recorder's popup comes over the chat and records a voice clip into
     * the audio folder, showing its time; its send and cancel choices come back here.
     */
    private void startRecording() {
        RecorderScreen screen = new RecorderScreen();
        Vector commands = new Vector();
        commands.addElement(this.recordCancelItem);
        commands.addElement(this.recordSendItem);
        screen.getMenu().setCommands(commands);
        screen.setActionListener(this);
        this.recorder = screen;
        screen.show();
        screen.startRecording();
    }

    /**
     * The recording stops and its popup closes. Sent, a clip of at least 1.5 s goes to the chat
     * that is current as a voice message (-205), through the upload and send queues as a photo
     * does; a shorter one is deleted and the notice tells why (ShowErrorTask when nothing was
     * recorded). Cancelled, the clip is deleted.
     */
    private void finishRecording(boolean send) {
        RecorderScreen screen = this.recorder;
        if (screen == null) {
            return;
        }
        this.recorder = null;
        screen.setState(-4);
        long duration = screen.stopRecording();
        screen.close();
        if (send && duration >= 1500000L) {
            ChatCache.sendChat(AppData.displayName, AppData.currentUserId, AppData.getActiveChatId(), TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -205, screen.getFilePath());
            return;
        }
        screen.deleteFile();
        if (send) {
            AppContext.getInstance().post(duration <= 0L ? (Runnable) new ShowErrorTask(this) : new ShowInfoTask(this));
        }
    }

    /** Back: the screen under the chat comes again. */
    final void goBack() {
        AppController.getInstance().goBack();
    }

    /** The chat's bundle goes on the back stack, so the screen opened next comes back to it. */
    private void pushReturn() {
        ConfigStore back = new ConfigStore();
        back.setType(3);
        back.put("FRIEND", this.friend);
        back.setLevel(this.level);
        PendingQueue.push(back);
    }

    /**
     * '*' opens the symbols (showSuggestions); in the input bar's field it gives a tone first, and
     * the field opens them where it gives none.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == '*' && !getInputArea().isFocused()) {
            showSuggestions(this);
            return;
        }
        super.keyPressed(keyCode);
    }

    /** The symbols, which go into the chat's input bar (MessageSendListener). */
    static void showSuggestions(ChatScreen screen) {
        if (!SuggestionPopup.isShowing()) {
            SuggestionPopup popup = SuggestionPopup.create(true, 0, null);
            popup.setKeyHandler(new MessageSendListener(screen));
            popup.show();
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCode == '*' && !getInputArea().isFocused()) {
            return;
        }
        super.keyReleased(keyCode);
    }

    // ---- the symbol groups ----

    /**
     * The picker of character groups: emoticons (0) and the funny characters (1). It stays open
     * under the symbol popup it opens; ChatInputListener closes both when a choice comes back.
     */
    private void showGroupPicker() {
        ChatOptionsScreen picker = new ChatOptionsScreen(this.symbolItem.getLabel());
        picker.addOption(new ImageEntry("Bi\u1ec3u t\u01b0\u1ee3ng c\u1ea3m x\u00fac", 0));
        picker.addOption(new ImageEntry(FUNNY_CHARS_NAME, 1));
        picker.setListener(this);
        this.groupPicker = picker;
        picker.show();
    }

    /** The kept packs of funny characters (FilterResultListener). */
    final void processUpdates(Vector packs) {
        this.funnyPacks = packs;
    }

    /**
     * A character group was chosen: the symbol popup opens with the kept packs of funny
     * characters; while none is kept, its download field leads to the pack's page in the sticker
     * store (ChatInputListener).
     */
    public final void onItemChanged(ChatOptionsScreen menu, int index) {
        SuggestionPopup popup = SuggestionPopup.create(false, index, this.funnyPacks);
        popup.setKeyHandler(new ChatInputListener(this));
        popup.show();
    }

    /** The group picker was closed without a choice. */
    public final void onItemSelected(ChatOptionsScreen menu) {
        this.groupPicker = null;
    }

    /**
     * Before the chat is left for the sticker store: the popups over it are closed.
     */
    static void hideEnterExitItem(ChatScreen screen) {
        if (screen.roomView != null) {
            screen.roomView.dismiss();
            screen.roomView = null;
        }
        if (screen.groupPicker != null) {
            screen.groupPicker.dismiss();
            screen.groupPicker = null;
        }
    }

    /** The level the chat was opened at; the bundles that come back to the chat keep it. */
    static int getCurrentSpamTargetId(ChatScreen screen) {
        return screen.level;
    }

    /** The input bar, where the pickers put their choice. */
    static Connection getDialog(ChatScreen screen) {
        return screen.inputBar;
    }

    /** The draft that the input bar shows again when it comes back. */
    static String getDraftText(ChatScreen screen) {
        return Connection.getInputField(screen.inputBar).getText();
    }

    /** The input bar's field. */
    final DeferredCloseTask getInputArea() {
        return Connection.getInputField(this.inputBar);
    }

    static MenuEntry getClearCommand(ChatScreen screen) {
        return screen.clearItem;
    }

    static Vector getDefaultCommands(ChatScreen screen) {
        return screen.defaultCommands;
    }

    /** The soft keys: the default commands, with clear while the input bar holds text. */
    final void updateCommands() {
        Vector commands = new Vector();
        for (int i = 0; i < this.defaultCommands.size(); i++) {
            commands.addElement(this.defaultCommands.elementAt(i));
        }
        if (Connection.getInputField(this.inputBar).getText().length() > 0) {
            this.clearItem.setLabel(StringResources.get(231));
            commands.insertElementAt(this.clearItem, commands.size() - 1);
        }
        this.getMenu().setCommands(commands);
    }

    // ---- sticker packs ----

    /**
     * Fire on a sticker-pack card: its params name the pack as the store lists packs ("id",
     * "type", "name"); the kept packs are asked for (ItemSelectionListener2 marks the pack kept
     * when it is among them), then the store shows the pack's page.
     */
    private void openStickerPack(String params) {
        try {
            JsonObject pack = new JsonObject(params);
            this.a_45 = new StoredRecord(pack.getInt("id"), (byte) (pack.has("type") ? pack.getInt("type") : 2), pack.has("name") ? pack.getString("name") : "");
        } catch (RuntimeException e) {
            showMessage(StringResources.get(84), StringResources.get(94));
            return;
        }
        StickerCache.getInstance().queueCategoryLoad(AppData.nextId(), -1, new ItemSelectionListener2(this));
    }

    /** The error notice over the chat (ShowErrorTask). */
    static void a(ChatScreen screen, String title, String text) {
        AppController.getAlertHandler().showTypedAlert(title, text, AlertType.ERROR, null);
    }

    /**
     * The store's page of the pack (screen 29, level 157), coming back to the chat; whether it
     * can be downloaded and whether it has an update go with it.
     */
    final void a(boolean downloadable, boolean hasUpdates, final StoredRecord pack) {
        final ConfigStore page = new ConfigStore();
        page.setMode(29);
        page.setLevel(157);
        page.put("GROUP_ID", new Integer(pack.getId()));
        page.put("GROUP_NAME", pack.getName());
        page.put("isDownloadable", downloadable ? Boolean.TRUE : Boolean.FALSE);
        page.put("isHasUpdatesAction", hasUpdates ? Boolean.TRUE : Boolean.FALSE);
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                hideEnterExitItem(ChatScreen.this);
                pushReturn();
                AppController.getInstance().openBlockScreen(page);
            }
        });
    }

    // ---- links ----

    /**
     * Fire on a message: the web addresses and phone numbers in its text are listed in a popup;
     * choosing one opens it (LinkClickHandler). A message without any opens nothing.
     */
    private void showLinks(Message message) {
        Vector links = findLinks(message.getText());
        if (links.isEmpty()) {
            return;
        }
        ChatOptionsScreen popup = new ChatOptionsScreen(StringResources.get(437));
        for (int i = 0; i < links.size(); i++) {
            popup.addOption(new ImageEntry((String) links.elementAt(i), i));
        }
        popup.setListener(new LinkClickHandler(this));
        this.roomView = popup;
        popup.show();
    }

    /**
     * The words of the text that are web addresses (starting with "http") or phone numbers (at
     * least 8 digits, with an optional leading '+'), without the punctuation that ends a sentence.
     */
    static Vector findLinks(String text) {
        Vector links = new Vector();
        if (text == null) {
            return links;
        }
        int length = text.length();
        int start = 0;
        while (start < length) {
            while (start < length && text.charAt(start) <= ' ') {
                start++;
            }
            int end = start;
            while (end < length && text.charAt(end) > ' ') {
                end++;
            }
            String word = text.substring(start, end);
            while (word.length() > 0 && ".,;:!?)\"'".indexOf(word.charAt(word.length() - 1)) >= 0) {
                word = word.substring(0, word.length() - 1);
            }
            if ((word.toLowerCase().startsWith("http") && word.length() > 7) || isPhoneNumber(word)) {
                if (!links.contains(word)) {
                    links.addElement(word);
                }
            }
            start = end;
        }
        return links;
    }

    private static boolean isPhoneNumber(String word) {
        int digits = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (c >= '0' && c <= '9') {
                digits++;
            } else if (c != '+' || i != 0) {
                return false;
            }
        }
        return digits >= 8;
    }

    // ---- the list ----

    /**
     * Older stored messages are read back (ReturnToOwnerTask is told when they are in).
     */
    private void loadOlder() {
        this.loader.setCallback(new ReturnToOwnerTask(this));
        this.loader.requestMore(10);
    }

    /**
     * After older messages were asked for: the usual callback comes back and the list is shown
     * again (pendingDismiss, posted by ReturnToOwnerTask, shows them from the top).
     */
    final void P() {
        this.loader.setCallback(this.refreshListener);
    }

    /**
     * New messages were added to the loader (by AppController); the list is rebuilt on the UI
     * thread and scrolls to the latest.
     */
    public final void refreshMessages() {
        synchronized (this) {
            if (this.refreshPosted) {
                return;
            }
            this.refreshPosted = true;
        }
        AppContext.getInstance().post(this);
    }

    public final void run() {
        synchronized (this) {
            this.refreshPosted = false;
        }
        this.showEntries(true);
    }

    private void showEntries(boolean latest) {
        Vector entries = this.loader.getEntries();
        Vector shown = new Vector();
        shown.addElement(this.olderRow);
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.elementAt(i);
            shown.addElement(entry);
            // A received voice clip (-205) or photo (-204) not fetched yet (-12) joins the download
            // queue, which fetches one at a time.
            if (entry instanceof Message && ((Message) entry).getAction() == -12
                    && (((Message) entry).getStatus() == -205 || ((Message) entry).getStatus() == -204)) {
                RequestManager.getInstance().add((Message) entry);
            }
        }
        this.model.setItems(shown);
        this.messageList.setSelectedIndex(latest ? shown.size() - 1 : 0);
        this.repaint();
    }

    /** The latest message is selected. */
    final void scrollToLatest() {
        this.messageList.setSelectedIndex(this.model.size() - 1);
        this.repaint();
    }

    /** The popup left over the chat from before it was shown, if any. */
    static ChatOptionsScreen getWsScreen(ChatScreen screen) {
        return screen.roomView;
    }

    static ListView getChatContext(ChatScreen screen) {
        return screen.messageList;
    }

    /**
     * The last message was seen: a received one is marked read.
     */
    static void applyLastMessage(ChatScreen screen, Message last) {
        if (!last.isOutgoing()) {
            ChatCache.getInstance().markRead(last);
        }
    }

    /** The input bar comes (back) on the screen with the chat. */
    final void showInputBar() {
        this.inputBar.onShow();
    }

    /** The conversation list is drawn again (the chat's unread mark). */
    final void refreshChatList() {
        AppController.getInstance().refreshMenu();
    }

    /** The focused message moved: the rows are drawn again (the focused one names its sender). */
    public final void onSizeChanged(int oldIndex, int newIndex) {
        this.repaint();
    }

    // ---- groups ----

    /** The group's information (screen 36), coming back to the chat. */
    final void openGroupChat(long serverId) {
        this.pushReturn();
        ConfigStore info = new ConfigStore();
        info.put("groupId", new Long(serverId));
        AppController.getInstance().openGroupChat(info);
    }

    /** The member picker for the group (screen 34, state 113), coming back to the chat. */
    final void openGroupInfo(GroupInfo group, int memberCount) {
        this.pushReturn();
        ConfigStore picker = new ConfigStore();
        picker.setType(34);
        picker.put("currentState", new Integer(113));
        picker.put("currentGroupChatInfo", group);
        picker.setCount(memberCount);
        AppController.getInstance().openGroupCreate(picker);
    }

    /**
     * Leaving the group was confirmed: the leave request (223) goes out with a wait dialog; the
     * reply reaches MessageEventHandler.
     */
    public final void onProgress(int step) {
        AppController.getAlertHandler().showWarning(StringResources.get(203), StringResources.get(201), -1, new ChatScreenListener(this));
        Packet request = Packet.createId(GroupInfo.toServerId(this.friend.getId()), new MessageEventHandler(this));
        this.pendingRequestId = request.getId();
        this.currentSpamTargetId = this.friend.getId();
        TaskQueue.getInstance().enqueue(request);
    }

    public final void onComplete(int step) {
    }

    /** The wait dialog is taken away. */
    static void clearNotifications() {
        AppController.dismissDialog();
    }

    /** The wait is over: the soft keys and the messages are shown again. */
    static void reloadState(ChatScreen screen) {
        screen.updateCommands();
        screen.refreshMessages();
    }

    /** The chat's group, null in a chat with a friend. */
    static GroupInfo getCurrentGroup(ChatScreen screen) {
        return screen.friend instanceof GroupInfo ? (GroupInfo) screen.friend : null;
    }

    /** The group's server id. */
    static long getGroupId(ChatScreen screen) {
        return GroupInfo.toServerId(screen.friend.getId());
    }

    /** What shows the chat's name: the window's title. */
    static ChatScreen getCurrentItem(ChatScreen screen) {
        return screen;
    }

    /**
     * The server's info on the chat's group (225): its name and type are taken, in the chat and
     * in the group's row of the conversation list.
     */
    final void setGroupInfo(GroupInfo info) {
        GroupInfo group = getCurrentGroup(this);
        if (info == null || group == null) {
            return;
        }
        group.setName(info.getName());
        group.setType(info.getType());
        ContactEntry row = GroupManager.getInstance().getEntry(group.getId());
        if (row != null) {
            row.setName(info.getName());
        }
    }

    /** The group is the account's again: it is registered and its chat is the current one. */
    final void joinGroup(GroupInfo group, boolean current) {
        GroupManager.getInstance().setRemoved(group.getServerId(), false);
        if (current) {
            AppData.setCurrentChat(group);
        }
        this.refreshList();
    }

    /** A notice (text) over the chat; nothing is shown for an empty text. */
    static void showMessage(String title, String text) {
        if (text != null && !text.equals("")) {
            AppController.getAlertHandler().showTypedAlert(title, text, AlertType.INFO, null);
        }
    }

    /** The chat's group is gone: the chat is left for the screen under it. */
    static void openGameScreen(ChatScreen screen) {
        screen.goBack();
    }

    // ---- the controller's calls ----

    /**
     * The friend's name or presence changed.
     */
    public final void refreshHeader() {
        this.setTitle(this.friend.getName());
        this.repaint();
    }

    /**
     * The contact list changed: the title and the list are drawn again.
     */
    public final void refreshList() {
        this.refreshHeader();
        this.refreshMessages();
    }

    /**
     * Shows the loader's messages again and reads the latest stored ones back.
     */
    public final void reload() {
        this.refreshMessages();
        this.loader.prefetch();
    }

    /**
     * Another screen replaces the chat: the loader stops reporting here and no chat is current.
     */
    public final void release() {
        this.loader.clearListener();
        this.loader.clearCallback();
        if (current == this) {
            current = null;
            AppData.setCurrentChat(null);
        }
    }

    /**
     * The session ends: the loader's pending reads are cancelled first.
     */
    public final void stop() {
        this.loader.cancelPending();
        this.release();
    }

    public final void onProgress(int kind, long id, int value) {
        this.refreshMessages();
    }

    public final void onFinish() {
        this.refreshMessages();
    }
}
