package unnamed;

import java.util.Vector;

/**
 * The chat window with one friend (screen type 3; AppController.openPrivateChat builds it from a
 * bundle whose "FRIEND" is the chat). It shows the chat's history from its ItemLoader (ChatCache),
 * oldest at the top: what the loader holds, the latest stored messages read back on opening,
 * and older ones on request; received photos and voice clips are downloaded as they are shown
 * (RequestManager). A text typed in the input field is sent as a Message through the
 * send queue (RequestQueue3, which puts its packet on TaskQueue). Messages that arrive are added
 * to the loader by AppController, which then calls refreshMessages; the loader reports progress
 * and state changes of its messages here too. Commands: send (middle key; opens the editor when
 * the field is empty), back, and in the options menu stickers, a camera photo and older messages.
 */
public final class ChatScreen extends EditorHost implements ActionListener2, ProgressListener3, Callback4, Runnable {
    /**
     * Sender names by user id, filled by AppController as messages arrive; the message cells read
     * the same table as nameCache.
     */
    public static LongHashMap senderNames = new LongHashMap();
    public static LongHashMap nameCache = senderNames;
    private static ChatScreen current = null;

    private final FriendBase friend;
    private final ItemLoader loader;
    private final SelectionList model;
    private final ListView messageList;
    private final InputField input;
    private final MenuEntry sendItem = new MenuEntry("G\u1eedi", -100);
    private final MenuEntry olderItem = new MenuEntry("Tin nh\u1eafn c\u0169 h\u01a1n", -101);
    private final MenuEntry backItem = new MenuEntry(StringResources.get(26), -104);
    private final MenuEntry stickerItem = new MenuEntry(StringResources.get(365), -102);
    private final MenuEntry photoItem = new MenuEntry("Ch\u1ee5p \u1ea3nh", -103);
    private boolean refreshPosted = false;

    public ChatScreen(ConfigStore bundle) {
        super(((FriendBase) bundle.get("FRIEND")).getName());
        this.friend = (FriendBase) bundle.get("FRIEND");
        AppData.setCurrentChat(this.friend);
        this.loader = ChatCache.getInstance().getOrCreate((ChatThread) this.friend);
        this.loader.setListener(this);
        this.loader.setCallback(this);
        this.setLayout(new BorderLayout());
        this.model = new SelectionList();
        this.messageList = new ListView();
        this.messageList.setModel(this.model);
        this.messageList.setRenderer(new MessageBubbleCell());
        this.input = new InputField("", -1, 2);
        this.input.setActionListener(this);
        this.add("Center", this.messageList);
        this.add("South", this.input);
        Vector commands = new Vector();
        commands.addElement(this.stickerItem);
        commands.addElement(this.photoItem);
        commands.addElement(this.olderItem);
        commands.addElement(this.backItem);
        commands.addElement(this.sendItem);
        this.getMenu().setCommands(commands);
        this.setActionListener(this);
        current = this;
        this.showEntries();
        // With nothing in memory, the latest stored messages are read back; they arrive through
        // onComplete.
        if (this.loader.getEntries().isEmpty()) {
            this.loader.prefetch();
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
        RequestQueue3.getInstance().enqueue(message);
        this.input.setText("");
        this.refreshMessages();
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getData() == this.input) {
            this.sendText(this.input.getText());
            return;
        }
        MenuEntry item = event.getItem();
        if (item == null) {
            return;
        }
        if (item.getId() == -100) {
            if (this.input.getText().trim().length() == 0) {
                this.input.edit();
            } else {
                this.sendText(this.input.getText());
            }
        } else if (item.getId() == -101) {
            this.loader.requestMore(10);
        } else if (item.getId() == -102 || item.getId() == -103) {
            // The sticker picker (type 30) and the camera (type 23, caller 136) send to the chat
            // that is current, then come back to it through this bundle.
            ConfigStore back = new ConfigStore();
            back.setType(3);
            back.put("FRIEND", this.friend);
            PendingQueue.push(back);
            ConfigStore next = new ConfigStore();
            if (item.getId() == -102) {
                AppController.getInstance().openCallScreen(next);
            } else {
                next.setType(23);
                next.setLevel(136);
                AppController.getInstance().openCameraScreen(next);
            }
            // Opening the other screen released this one; the chat stays the current one.
            AppData.setCurrentChat(this.friend);
        } else if (item.getId() == -104) {
            AppController.getInstance().goBack();
        }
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
        this.showEntries();
    }

    private void showEntries() {
        Vector entries = this.loader.getEntries();
        Vector shown = new Vector();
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
        if (shown.size() > 0) {
            this.messageList.setSelectedIndex(shown.size() - 1);
        }
        this.repaint();
    }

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
     * The session ends: the shown messages are written back to the store first.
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

    /**
     * Stored messages asked for (prefetch, requestMore) have been read back.
     */
    public final void onComplete() {
        this.refreshMessages();
    }
}
