/*
 * Runs the chat screen for one contact or room: the constructor reads the ScreenArguments, makes
 * that contact current in AppConfig2, fills a message list from the contact's group data, and adds
 * an input bar and, for some contacts, a top row with block and friend buttons. Taps on messages
 * are routed by view type and action code to handlers for failed sends, media, files, voice
 * playback and links, while menu commands rebuild the menu or move to other screens. Before
 * leaving, most of those paths record a back state with SessionCleaner.saveBackState and call
 * saveState, which stores the draft and unregisters listeners. The static receiveEnabled flag is
 * shared by every instance. Voice notes go through startRecording, onRecordDrag and then
 * finishRecording or cancelRecording, with at most one recorder at a time.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Takes commands from both its message list and the main-screen menu through onCommand, reacts to
 * list scrolling, background-task callbacks and network responses, and hosts the chat input bar
 * and voice recorder.
 */
public final class ChatRoomScreen extends BaseScreen implements ListNavigator, ScrollListener, EditorHost, CommandListener2, TaskListener, ResponseHandler3 {

    /**
     * Each CommandItem pairs a label with a negative id; onCommand compares
     * event.getCommand().getId() against these ids, and refreshMenu chooses which of these shared
     * instances go into the main-screen menu.
     */
    private CommandItem enableVoiceItem = new CommandItem(StringResources.getString(480), -541);
    private CommandItem disableVoiceItem = new CommandItem(StringResources.getString(481), -540);
    private CommandItem friendInfoItem = new CommandItem(StringResources.getString(267), -501);
    private CommandItem addFriendItem = new CommandItem(StringResources.getString(117), -503);
    private CommandItem removeFriendItem = new CommandItem(StringResources.getString(220), -504);
    /**
     * Its id -500 makes onCommand call reloadHistory; refreshMenu adds it only while the group
     * data reports more history.
     */
    private CommandItem giftItem = new CommandItem(StringResources.getString(145), -500, Icons.giftIcon);
    /**
     * The empty-label item pads the menu, so the same instance may appear several times in one
     * menu vector.
     */
    private CommandItem spacerItem = new CommandItem("");
    private CommandItem reportItem = new CommandItem(StringResources.getString(310), -113);
    private CommandItem disableReceiveItem = new CommandItem(StringResources.getString(377), -538);
    private CommandItem enableReceiveItem = new CommandItem(StringResources.getString(376), -539);
    private CommandItem vipFriendItem = new CommandItem(StringResources.getString(378), -544);
    private CommandItem muteOnItem = new CommandItem(StringResources.getString(376), -545);
    private CommandItem muteOffItem = new CommandItem(StringResources.getString(377), -546);
    private CommandItem blockItem = new CommandItem(StringResources.getString(154), -547);
    private CommandItem vipRoomItem = new CommandItem(StringResources.getString(483), -549);
    private CommandItem groupRoomItem = new CommandItem(StringResources.getString(439), -554);
    private CommandItem leaveItem = new CommandItem(StringResources.getString(484), -555);
    private CommandItem exitItem = new CommandItem(StringResources.getString(485), -556);

    /**
     * Shows the chatHistory adapter; its selected index drives onCommand, confirmReport and
     * showMessagePopup.
     */
    private FeedListView messageList;
    private ChatPanel inputBar;
    private ChatMessageAdapter chatHistory;

    private Widget centerPanel;
    /**
     * Set at the end of the constructor and cleared by the first onShow, so the history load
     * starts once per screen instance.
     */
    private boolean needsSetup;
    /**
     * Screen id taken from the arguments, 148 when none are given; the values 149 and 150 change
     * the layout flags, background, menu contents, title and report target.
     */
    private int roomType;

    /**
     * True when the last menu build for types other than 149 ended with giftItem; while true,
     * updateMenu skips rebuilding the menu.
     */
    private boolean hasExtraItems;
    /**
     * Number of history messages that onShow asks the group data to load.
     */
    private int chatCount;

    private AudioController audioController;
    /**
     * Static, so the value is shared by every chat screen; the constructor and leaveRoom reset it
     * to true, and it can stay false only for room type 149.
     */
    private static boolean receiveEnabled = true;

    /**
     * Keeps showConnectionError to one alert per screen instance.
     */
    private boolean errorShown;

    private String roomDescription;

    /**
     * True when DownloadManager found a friend entry for the contact; it switches the menu to the
     * friend variant and enables the friend-status listener and request.
     */
    private boolean isFriendChat;
    /**
     * True when the friend was found by findFriend but DownloadManager.hasFriend does not know its
     * id.
     */
    private boolean isPendingFriend;

    /**
     * Result of needsNorthPanel, recomputed by onContactStatusChanged; it decides whether the top
     * button row is built or removed.
     */
    private boolean showNorthPanel;
    FriendInfo friend;
    private Widget northPanel;

    private CommandButton friendButton;
    private CommandButton reportButton;

    String title;
    /**
     * Id of the last FeedLoadRequest; onResponse and onError ignore responses with any other id,
     * and saveState sets it to -1.
     */
    int requestId;

    OptionsMenu selectionList;
    /**
     * Written by onPointerPressed: 1110 when the press hits the send button, otherwise the toolbar
     * index under the pointer; starts at -1.
     */
    int focusIndex;

    /**
     * Non-null while a voice note is being recorded; startRecording refuses to create a second
     * one.
     */
    private VoiceRecorder recorder;

    /**
     * Time of the last action that isTooSoon accepted, in milliseconds from
     * System.currentTimeMillis.
     */
    private long lastActionTime;

    /**
     * Assigned new items by showMessagePopup each time it offers the profile and report entries;
     * otherwise they keep the items from an earlier popup.
     */
    PopupListItem profileMenuItem;
    PopupListItem reportMenuItem;

    private PopupListListener popupListener;
    private PopupList popupList;

    /**
     * Registered with ContactManager, and with DownloadManager for friend chats; saveState
     * unregisters it from both.
     */
    private ResultSink roomListener;
    MessageListener chatListener;


    /**
     * Callers must pass arguments holding a FRIEND ContactInfo, because info.getId() is called
     * without a null check after the arguments are read. Listener fields are created first so that
     * the registration at the end of the constructor can use them.
     */
    public ChatRoomScreen(ScreenArguments args) {
        // constructed but never kept
        new CommandItem(StringResources.getString(482), -543);

        this.needsSetup = false;
        this.roomType = 148;
        this.hasExtraItems = false;
        this.audioController = new AudioController(this);
        this.roomDescription = "";
        this.isFriendChat = false;
        this.isPendingFriend = false;
        this.showNorthPanel = false;
        this.friend = null;
        this.northPanel = null;
        this.friendButton = null;
        this.title = "";
        this.requestId = 0;
        this.focusIndex = -1;
        this.lastActionTime = 0L;
        this.popupListener = new PopupItemListener3(this);

        this.roomListener = new TransferCallbacks(this);

        this.chatListener = new ChatMessageListener(this);

        // Closes any open main-screen menu so that a menu from the previous screen does not stay
        // over this one.
        AppContext.getMainScreen().closeMenu();
        // Resets the shared flag before the arguments may override it, so a value left by another
        // instance is not carried over.
        receiveEnabled = true;

        // Runs the audio controller only on devices with audio support; saveState stops it, and
        // onTaskCompleted copies its state into AppConfig2.
        if (AppConfig2.audioSupported) {
            this.audioController.start();
        }

        setCommandListener(this);
        setLayout(new ContentPanel());

        setFocusable(false);

        // Default history size, kept when there are no arguments or CHAT_COUNT is missing.
        this.chatCount = 10;

        ContactInfo info = null;

        if (args != null) {
            Object val;

            if ((val = args.get("FRIEND")) != null) {
                info = (ContactInfo) val;
            }

            // When a friend is found, info is swapped for the friend object, so the title, draft,
            // group data and ids below all come from the friend entry and not from the passed
            // contact.
            this.friend = DownloadManager.getInstance().findFriend(info);

            if (this.friend != null) {
                this.isFriendChat = true;
                this.isPendingFriend = !DownloadManager.getInstance().hasFriend(info.getId());
                info = this.friend;
            }

            Integer countVal;

            if ((countVal = (Integer) args.get("CHAT_COUNT")) != null) {
                // Non-positive counts fall back to the default: the back states built in this
                // class store CHAT_COUNT 0, so a screen restored from them loads 10 messages.
                this.chatCount = countVal.intValue() > 0 ? countVal.intValue() : 10;
            }

            this.roomType = args.getScreen();

            // Reads the same key that the group-settings, leave and member-chat back states write,
            // so returning from those screens restores the receive toggle.
            if ((val = args.get("enableReviceMessage")) != null) {
                receiveEnabled = ((Boolean) val).booleanValue();
            }

            if ((val = args.get("roomDescription")) != null) {
                this.roomDescription = (String) val;
            }
        }

        // Must run after the friend lookup, because needsNorthPanel reads isFriendChat.
        this.showNorthPanel = needsNorthPanel(info);
        AppConfig2.setCurrentContact(info);
        ContactManager.getInstance().setChatOpen(info.getId(), true);

        this.messageList = new FeedListView();
        this.messageList.setWrapAround(false);
        this.messageList.reset();

        // The two flags tell the layout whether the room type is 149 and whether it is 150.
        Layout layout = new Layout(this.roomType == 149, this.roomType == 150);
        layout.attach(this.messageList);
        this.messageList.setLayout(layout);

        this.messageList.setFocusable(false);
        this.messageList.setScrollListener(this);
        this.messageList.setSelectable(true);
        this.messageList.setCommandListener(this);
        this.messageList.setAutoScroll(false);

        // Only room type 149 gets a list background and the receive toggle in its menu.
        boolean hasReceiveUI = this.roomType == 149;
        this.messageList.setBackgroundEnabled(hasReceiveUI);

        if (hasReceiveUI) {
            this.messageList.setBackgroundColor(15132390);
        }

        // Forces receiving back on for other room types, whatever the arguments held.
        if (this.roomType != 149) {
            receiveEnabled = true;
        }

        if (!receiveEnabled) {
            this.messageList.showNotice(StringResources.getString(360));
        } else {
            this.messageList.hideNotice();
        }

        // Registers the contact's group data and gives its message vector to the adapter, which
        // the list then shows.
        GroupData groupData = GroupCleaner.getInstance().getGroupData(info);
        ProfileData.getInstance().register(groupData);

        this.chatHistory = new ChatMessageAdapter();
        this.chatHistory.setItems(groupData.getMessages());
        this.chatHistory.setGroupData(groupData);

        this.messageList.setModel(this.chatHistory);

        Vector rooms = groupData.getMessages();

        // Each entry gets a back reference to the group data it belongs to.
        if (rooms != null) {
            if (!rooms.isEmpty()) {
                for (int i = 0; i < rooms.size(); i++) {
                    ((ListEntry) rooms.elementAt(i)).setGroupData(groupData);
                }
            }
        }

        this.centerPanel = new Widget(new ContentPanel());
        this.centerPanel.add((Object) "Center", this.messageList);

        // The top row is built only when needsNorthPanel agreed and the room type is neither 149
        // nor 150; the friend button starts as remove or add depending on the current friend
        // status, and refreshNorth swaps it later.
        if (this.showNorthPanel && this.roomType != 149 && this.roomType != 150) {
            this.northPanel = new Widget(new GridLayout(1, 2));

            this.reportButton = new CommandButton(this.blockItem);
            Application.applyStyle(this.reportButton, Icons.buttonStyle);
            Application.applyDefaults(this.reportButton);

            if (ContactManager.getInstance().isFriend(info.getId())) {
                this.friendButton = new CommandButton(this.removeFriendItem);
            } else {
                this.friendButton = new CommandButton(this.addFriendItem);
            }

            Application.applyStyle(this.friendButton, Icons.buttonStyle);
            Application.applyDefaults(this.friendButton);

            this.northPanel.addChild(this.reportButton);
            this.northPanel.addChild(this.friendButton);

            add((Object) "North", this.northPanel);
        }

        add((Object) "Center", this.centerPanel);

        this.inputBar = new ChatPanel(this);
        add((Object) "South", this.inputBar);

        // Restores the draft saved by saveState and puts the cursor after it.
        this.inputBar.getEditor().setText(ContactManager.getInstance().getDraft(info));
        this.inputBar.getEditor().moveCursorToEnd();

        this.needsSetup = true;

        String resolvedName;

        // A non-empty alias wins over the contact name; type 149 then prefixes string 348, and
        // type 150 switches to the group name when group info exists.
        if (!(resolvedName = ContactManager.getInstance().getAlias(info.getId())).equals("")) {
            this.title = resolvedName;
        } else {
            this.title = info.getName();
        }

        if (this.roomType == 149) {
            this.title = new StringBuffer().append(StringResources.getString(348)).append(this.title).toString();
        } else if (this.roomType == 150) {
            GroupInfo groupInfo;

            if ((groupInfo = AppConfig2.getGroupInfo(info.getId())) != null) {
                this.title = groupInfo.getName();
            }
        }

        Engine.getInstance().setScreenTitle(this.title);
        setTitle(this.title);

        this.errorShown = false;

        // Listener registration is done last; saveState reverses it before the screen is left.
        ContactManager.getInstance().setListener(this.roomListener);

        // For friend chats, friend status is requested at once, and results come back through
        // roomListener.
        if (this.isFriendChat) {
            DownloadManager.getInstance().setListener(this.roomListener);
            DownloadManager.getInstance().requestStatus(this.friend);
        }
    }

    /**
     * Applies the new size, lays out and repaints, then queues SelectPreviousTask on the Engine
     * rather than running it here.
     */
    public final void onSizeChanged(int width, int height) {
        setSize(new Dimensions(width, height));
        invalidate(true);
        repaint();
        Engine.getInstance().post(new SelectPreviousTask(this));
    }

    /**
     * On the first show after construction, hooks HistoryLoadListener to the group data and loads
     * chatCount messages. needsSetup is cleared before the group-data lookup, so if that lookup
     * returns null no later show retries the load.
     */
    protected final void onShow() {
        super.onShow();

        if (this.needsSetup) {
            this.needsSetup = false;

            GroupData groupData;

            if ((groupData = GroupCleaner.getInstance().getGroupData(AppConfig2.getCurrentContact())) == null) {
                return;
            }

            groupData.setLoadListener(new HistoryLoadListener(this));

            if (this.roomType == 149) {
                groupData.setDescription(this.roomDescription);
            }

            groupData.loadHistory(this.chatCount);
        }
    }

    /**
     * Returns false for system contacts, for friends whose ContactManager entry is hidden, and for
     * friend chats; true otherwise. Example: a non-system contact that is not a friend and has no
     * DownloadManager friend entry gets the panel.
     */
    private boolean needsNorthPanel(ContactInfo info) {
        if (ContactManager.getInstance().isSystemContact(info.getId())) {
            return false;
        }

        PhoneNumber phoneNumber;

        if (ContactManager.getInstance().isFriend(info.getId()) && (phoneNumber = ContactManager.getInstance().getContact(info.getId())).isHidden()) {
            return false;
        }

        if (!this.isFriendChat) {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds the main-screen menu for the current contact and ignores calls for any other id.
     * Type 149 gets receive and voice toggles plus two spacers; type 150 gets group items, a
     * conditional leave item, exit and the gift-or-spacer slot; other types get info, report or
     * friend items, then the gift-or-spacer slot. The 149 branch leaves hasExtraItems unchanged.
     */
    private void refreshMenu(long roomId) {
        if (roomId != AppConfig2.getCurrentContactId()) {
            return;
        }

        AppContext.getMainScreen().closeMenu();

        Vector items;

        if (this.roomType == 149) {
            items = new Vector();

            if (receiveEnabled) {
                items.addElement(this.disableReceiveItem);
            } else {
                items.addElement(this.enableReceiveItem);
            }

            // Each toggle shows the opposite of the current state, so the menu offers disabling
            // while the feature is on.
            if (AppConfig2.voiceEnabled) {
                items.addElement(this.disableVoiceItem);
            } else {
                items.addElement(this.enableVoiceItem);
            }

            items.addElement(this.spacerItem);
            items.addElement(this.spacerItem);
        } else if (this.roomType == 150) {
            Vector list = new Vector();

            list.addElement(this.groupRoomItem);
            list.addElement(this.vipRoomItem);

            GroupInfo groupInfo;

            // Leave is offered for group type 1, and for type 2 when the user is admin; with no
            // group info it is not added.
            if ((groupInfo = AppConfig2.getGroupInfo(roomId)) != null) {
                if (groupInfo.getType() == 1) {
                    list.addElement(this.leaveItem);
                } else if (groupInfo.getType() == 2 && groupInfo.isAdmin()) {
                    list.addElement(this.leaveItem);
                }
            }

            list.addElement(this.exitItem);
            list.addElement(this.spacerItem);

            GroupData groupData;

            if ((groupData = GroupCleaner.getInstance().getGroupData(AppConfig2.getCurrentContact())) != null && groupData.hasMoreHistory()) {
                list.addElement(this.giftItem);
                this.hasExtraItems = true;
            } else {
                list.addElement(this.spacerItem);
                this.hasExtraItems = false;
            }

            AppContext.getMainScreen().setMenuItems(list);

            return;
        } else {
            items = new Vector();

            if (this.isFriendChat) {
                // Changes the label on the shared item itself, so it keeps the new label for the
                // rest of this instance.
                this.friendInfoItem.setLabel(StringResources.getString(379));
            }

            items.addElement(this.friendInfoItem);

            if (!this.isFriendChat) {
                items.addElement(this.reportItem);

                // Add or remove friend appears here only when the top row is absent, since that
                // row already carries a friend button.
                if (!this.showNorthPanel) {
                    if (ContactManager.getInstance().isFriend(roomId)) {
                        items.addElement(this.removeFriendItem);
                    } else {
                        items.addElement(this.addFriendItem);
                    }
                }

                items.addElement(this.leaveItem);
                items.addElement(this.vipRoomItem);
            } else {
                items.addElement(this.vipFriendItem);

                // Shows mute-off for a muted friend and mute-on otherwise.
                if (this.friend.isMuted()) {
                    items.addElement(this.muteOffItem);
                } else {
                    items.addElement(this.muteOnItem);
                }
            }

            items.addElement(this.spacerItem);

            GroupData groupData2;

            if ((groupData2 = GroupCleaner.getInstance().getGroupData(AppConfig2.getCurrentContact())) != null && groupData2.hasMoreHistory()) {
                items.addElement(this.giftItem);
                this.hasExtraItems = true;
            } else {
                items.addElement(this.spacerItem);
                this.hasExtraItems = false;
            }
        }

        AppContext.getMainScreen().setMenuItems(items);
    }

    /**
     * Handles two independent sources: taps on the message list, ignored while the input bar is
     * expanded, and main-screen menu commands. The two checks are not exclusive, so one event is
     * tested against both.
     */
    public final void onCommand(Event event) {
        if (event.getSource() instanceof FeedListView && !this.inputBar.isExpanded()) {
            ListEntry msg = (ListEntry) this.messageList.getModel().getItem(this.messageList.getSelectedIndex());

            if (msg != null) {
                int viewType = msg.getViewType();
                int actionCode = msg.getActionCode();

                // View type -203 reacts only to action -15, which goes to FailedMessageHandler.
                if (viewType == -203) {
                    if (actionCode == -15) {
                        FailedMessageHandler.getInstance().handle(msg);
                    }
                } else if (viewType == -1221) {
                    reloadHistory();
                } else if (viewType == -206) {
                } else if (viewType == -204) {
                    // For outgoing -204 entries, action -13 does nothing; for incoming ones the
                    // file, download and cancel actions apply instead.
                    if (msg.isOutgoing()) {
                        if (actionCode != -13) {
                            if (actionCode == -11 || actionCode == -15) {
                                FailedMessageHandler.getInstance().handle(msg);
                            } else if ((actionCode == -27) || (actionCode == -28)) {
                                MessageMediaHandler.getInstance().handle(msg);
                            } else if ((actionCode == -29) || (actionCode == -33)) {
                                msg.setExpanded(false);
                            } else if ((actionCode == -24) || (actionCode == -17)) {
                                openFile(msg);
                            }
                        }
                    } else if ((actionCode == -24) || (actionCode == -17)) {
                        openFile(msg);
                    } else if (actionCode == -12 || actionCode == -16) {
                        // Downloads need local storage: if it is unavailable but in use, an info
                        // alert is shown and the entry is set to -16; if it is simply unavailable,
                        // an error alert with a retry listener for this entry is shown; otherwise
                        // FileTransferHandler takes the entry.
                        if (!LocalFile.isAvailable()) {
                            if (LocalFile.inUse) {
                                showInfo(StringResources.getString(84), StringResources.getString(327));
                                msg.setActionCode(-16);
                            } else {
                                showRetryError(StringResources.getString(157), msg);
                            }
                        } else {
                            FileTransferHandler.getInstance().handle(msg);
                        }
                    } else if (actionCode == -14) {
                        msg.cancel();
                    }
                } else if (viewType == -205) {
                    if (actionCode == -13) {
                    } else if (actionCode == -11 || actionCode == -15) {
                        FailedMessageHandler.getInstance().handle(msg);
                    } else if (actionCode == -27 || actionCode == -28) {
                        MessageMediaHandler.getInstance().handle(msg);
                    } else if (actionCode == -29) {
                        msg.setExpanded(false);
                    } else if (actionCode == -12 || actionCode == -16) {
                        if (!LocalFile.isAvailable()) {
                            if (LocalFile.inUse) {
                                showInfo(StringResources.getString(84), StringResources.getString(327));
                                msg.setActionCode(-16);
                            } else {
                                showRetryError(StringResources.getString(157), msg);
                            }
                        } else {
                            FileTransferHandler.getInstance().handle(msg);
                        }
                    } else if (actionCode == -14) {
                        msg.cancel();
                    } else if ((actionCode == -17) || (actionCode == -24) || (actionCode == -32) || (actionCode == -31)) {
                        // Playback toggling is dropped within 600 ms of the last accepted action
                        // or while SoundPlayer is playing. Any current voice playback is stopped
                        // first; the entry's play state read before that stop decides whether to
                        // start it (-101) or stop it.
                        if (!isTooSoon() && !SoundPlayer.isPlaying()) {
                            int player = msg.getPlayState();
                            VoicePlayer.getInstance().stop();

                            if (player == -101) {
                                VoicePlayer.getInstance().play(msg);
                            } else {
                                msg.stopPlayback();
                            }
                        }
                    }
                } else if (viewType == -209) {
                    if (actionCode == -11 || actionCode == -15) {
                        FailedMessageHandler.getInstance().handle(msg);
                    } else if (actionCode == -27 || actionCode == -28) {
                        MessageMediaHandler.getInstance().handle(msg);
                    }
                } else if (viewType == -214) {
                    if (actionCode == -15) {
                        FailedMessageHandler.getInstance().handle(msg);
                    } else if (msg.getContentType() == -154) {
                        if (!isTooSoon()) {
                            msg.open();
                        }
                    } else if (msg.getContentType() == -152 && MediaFiles.exists(msg.getMediaPath()) && msg.getPlayState() == -100) {
                        msg.startDownload();
                    } else if (msg.getContentType() == -152 && MediaFiles.exists(msg.getMediaPath()) && msg.getPlayState() == -101) {
                        msg.openDownloaded();
                    }
                } else if (viewType == -216) {
                    String desc = msg.getTitle();

                    // Link types 1 and 3 carry a numeric user id: a parse failure shows an alert
                    // and stops, type 1 builds a FriendInfo and type 3 a NewContactInfo named
                    // after the entry title, and either one opens a chat.
                    if (msg.getLinkType() == 1 || msg.getLinkType() == 3) {
                        long friendId = 0L;
                        boolean validId = true;

                        try {
                            friendId = Long.parseLong(msg.getLinkData());
                        } catch (Exception exc1) {
                            App.getDialogs().showAlert(StringResources.getString(84), StringResources.getString(94), AlertType.INFO, null);
                            validId = false;
                        }

                        if (validId) {
                            ContactInfo contactInfo;

                            if (msg.getLinkType() == 1) {
                                contactInfo = new FriendInfo(friendId, desc, 0, "");
                            } else {
                                contactInfo = new NewContactInfo();
                                contactInfo.setName(desc);
                                contactInfo.setId(friendId);
                            }

                            openFriendChat(contactInfo);
                        }
                    } else if (msg.getLinkType() == 6) {
                        // Type 6 carries sticker-category JSON; the icon URL gets the size and
                        // type query appended before the sticker store is loaded with a
                        // ListUpdater for that category.
                        String src = msg.getLinkData();
                        JsonObject gridItem = null;

                        try {
                            gridItem = new JsonObject(src);

                            StickerCategory category;

                            if ((category = StickerParser.parseCategory(gridItem)) == null) {
                                showInfo(StringResources.getString(84), StringResources.getString(94));
                            } else {
                                category.setIconUrl(new StringBuffer().append(category.getIconUrl()).append("?size=240&type=1").toString());
                                StickerStore.getInstance().load(AppConfig2.getAccessToken(), -1, new ListUpdater(this, category));
                            }
                        } catch (ApiException exc) {
                            showInfo(StringResources.getString(84), StringResources.getString(94));
                        }
                    } else {
                        // Any other link type opens its link data as a URL when it is non-empty.
                        String url;

                        if ((url = msg.getLinkData()) != null && !url.equals("")) {
                            App.getNavigator().openUrl(url);
                        }
                    }
                } else if (viewType == -217 || viewType == -218) {
                    String url = msg.getContent();

                    if (url != null && !url.equals("")) {
                        App.getNavigator().openUrl(url);
                    }
                } else if (viewType == -219) {
                    String albumId = msg.getContent();
                    ContactInfo receiver = AppConfig2.getCurrentContact();

                    // Album entries are skipped in room type 149 or when no contact is current;
                    // otherwise this chat is saved as the back state and album screen 139 opens
                    // for the stored album id.
                    if (receiver != null && this.roomType != 149) {
                        ScreenArguments sendArgs = new ScreenArguments();

                        sendArgs.setScreen(this.roomType);
                        sendArgs.setModule(3);
                        sendArgs.put("FRIEND", receiver);
                        sendArgs.put("USER_DATA", receiver);

                        SessionCleaner.saveBackState(sendArgs);

                        saveState();

                        ScreenArguments dupArgs = new ScreenArguments();
                        dupArgs.put("FRIEND", receiver);
                        dupArgs.put("albumId", albumId);
                        dupArgs.setScreen(139);

                        App.getNavigator().openAlbum(dupArgs);
                    }
                } else if (viewType == -220) {
                    String url = msg.getContent();

                    // Exceptions thrown while opening the URL are caught and dropped, so a failed
                    // open leaves the screen as it was.
                    try {
                        if (url != null && !url.equals("")) {
                            App.getNavigator().openUrl(url);
                        }

                    } catch (Exception exc3) {
                    }
                } else if (viewType == -221) {
                    String type = msg.getContent();

                    try {
                        if (type != null && !type.equals("")) {
                            App.getNavigator().openUrl(type);
                        }

                    } catch (Exception exc2) {
                    }
                }
            }
        }

        if (event.getSource() instanceof CommandMenu) {
            int action = event.getCommand().getId();

            // Each toggle updates the setting, rebuilds the menu and then sets the check marks on
            // both items of the pair.
            if (action == -540) {
                AppConfig2.voiceEnabled = false;
                refreshMenu(AppConfig2.getCurrentContactId());
                this.enableVoiceItem.setChecked(true);
                this.disableVoiceItem.setChecked(false);
            } else if (action == -541) {
                AppConfig2.voiceEnabled = true;
                refreshMenu(AppConfig2.getCurrentContactId());
                this.enableVoiceItem.setChecked(false);
                this.disableVoiceItem.setChecked(true);
            } else if (action == -538) {
                receiveEnabled = false;
                refreshMenu(AppConfig2.getCurrentContactId());
                this.disableReceiveItem.setChecked(receiveEnabled);
                this.enableReceiveItem.setChecked(!receiveEnabled);
                // Turning receiving off shows notice 360 over the list; turning it on hides it
                // again.
                this.messageList.showNotice(StringResources.getString(360));
            } else if (action == -539) {
                receiveEnabled = true;
                refreshMenu(AppConfig2.getCurrentContactId());
                this.messageList.hideNotice();
                this.disableReceiveItem.setChecked(receiveEnabled);
                this.enableReceiveItem.setChecked(!receiveEnabled);
            } else if (action == -501) {
                if (this.roomType == 1481) {
                    leaveRoom();
                    return;
                }

                openFriendChat(AppConfig2.getCurrentContact());
            } else if (action == -503) {
                showConfirm(StringResources.getString(176), StringResources.getString(340), -503);
            } else if (action == -504) {
                showConfirm(StringResources.getString(176), StringResources.getString(341), -504);
            } else if (action == -500) {
                reloadHistory();
            } else if (action == -113) {
                confirmReport();
            } else if (action == -543) {
                // The back state stores the list scroll position so that this chat can be restored
                // at the same place after the sticker viewer.
                ScreenArguments stickerArgs = new ScreenArguments();

                stickerArgs.setModule(3);
                stickerArgs.setScrollPosition(this.messageList.scrollPosition);
                stickerArgs.put("FRIEND", AppConfig2.getCurrentContact());
                stickerArgs.put("CHAT_COUNT", new Integer(0));
                stickerArgs.setScreen(this.roomType);

                SessionCleaner.saveBackState(stickerArgs);

                saveState();

                ScreenArguments viewerArgs = new ScreenArguments();
                viewerArgs.setModule(32);
                viewerArgs.setScreen(169);

                App.getNavigator().openViewer(viewerArgs);
            } else if (action == -544) {
                if (AppConfig2.getCurrentContact() != null) {
                    ScreenArguments bodyArgs = new ScreenArguments();

                    bodyArgs.setModule(3);
                    bodyArgs.setScrollPosition(this.messageList.scrollPosition);
                    bodyArgs.put("FRIEND", AppConfig2.getCurrentContact());
                    bodyArgs.put("CHAT_COUNT", new Integer(0));
                    bodyArgs.setScreen(this.roomType);

                    SessionCleaner.saveBackState(bodyArgs);

                    saveState();

                    ScreenArguments personArgs = new ScreenArguments();
                    personArgs.setModule(31);
                    personArgs.setScreen(165);
                    personArgs.put("vipFriendSelected", AppConfig2.getCurrentContact());

                    App.getNavigator().openContactPicker(personArgs);

                    return;
                }
            } else if (action == -545) {
                confirmMute(true);
            } else if (action == -546) {
                confirmMute(false);
            } else if (action == -547) {
                // Block asks for input through a ListLoader whose listener receives both this
                // screen and the loader, and closes the menu before showing it.
                ListLoader v;

                (v = new ListLoader(StringResources.getString(487), "")).setListener(new ListLoaderListener(this, v));

                AppContext.getMainScreen().closeMenu();

                v.show();
            } else if (action == -549) {
                if (AppConfig2.getCurrentContact() != null) {
                    ScreenArguments bodyArgs = new ScreenArguments();

                    bodyArgs.setModule(3);
                    bodyArgs.setScrollPosition(this.messageList.scrollPosition);
                    bodyArgs.put("FRIEND", AppConfig2.getCurrentContact());
                    bodyArgs.put("CHAT_COUNT", new Integer(0));
                    bodyArgs.setScreen(this.roomType);

                    SessionCleaner.saveBackState(bodyArgs);

                    saveState();

                    ScreenArguments membersArgs = new ScreenArguments();
                    membersArgs.setModule(31);
                    membersArgs.setScreen(1651);
                    membersArgs.put("vipFriendSelected", AppConfig2.getCurrentContact());

                    App.getNavigator().openContactPicker(membersArgs);
                }
            } else if (action == -550) {
                loadStickers();
            } else if (action == -552) {
                startLogin();
            } else if (action == -553) {
                openGame();
            } else if (action == -551) {
                openMap();
            } else if (action == -554) {
                // Group settings need the group id derived from the current contact id;
                // receiveEnabled goes into the back state so the toggle survives the round trip.
                long groupId = GroupInfo.toGroupId(AppConfig2.getCurrentContactId());

                ScreenArguments gsArgs = new ScreenArguments();

                gsArgs.setModule(3);
                gsArgs.put("FRIEND", AppConfig2.getCurrentContact());
                gsArgs.put("CHAT_COUNT", new Integer(0));
                gsArgs.put("enableReviceMessage", receiveEnabled ? Boolean.TRUE : Boolean.FALSE);
                gsArgs.setScreen(this.roomType);

                SessionCleaner.saveBackState(gsArgs);

                ScreenArguments addArgs = new ScreenArguments();
                addArgs.put("groupId", new Long(groupId));

                saveState();

                App.getNavigator().openGroupSettings(addArgs);

                return;
            } else if (action == -555) {
                // For room types 149 and 150 the group creator opens in state 113 with the current
                // group info; other chats open it in state 111 with the current contact and record
                // no back state.
                if (this.roomType == 149 || this.roomType == 150) {
                    GroupInfo gi = AppConfig2.getGroupInfo(AppConfig2.getCurrentContactId());

                    ScreenArguments gsArgs = new ScreenArguments();

                    gsArgs.setModule(3);
                    gsArgs.put("FRIEND", AppConfig2.getCurrentContact());
                    gsArgs.put("CHAT_COUNT", new Integer(0));
                    gsArgs.put("enableReviceMessage", receiveEnabled ? Boolean.TRUE : Boolean.FALSE);
                    gsArgs.setScreen(this.roomType);

                    SessionCleaner.saveBackState(gsArgs);

                    ScreenArguments leaveArgs = new ScreenArguments();
                    leaveArgs.put("currentState", new Integer(113));
                    leaveArgs.put("currentGroupChatInfo", gi);

                    saveState();

                    App.getNavigator().openGroupCreator(leaveArgs);

                    return;
                }

                ContactInfo view = AppConfig2.getCurrentContact();

                ScreenArguments leaveArgs = new ScreenArguments();
                leaveArgs.put("currentState", new Integer(111));
                leaveArgs.put("pendingCurrentFriendChatting", view);

                saveState();

                App.getNavigator().openGroupCreator(leaveArgs);

                return;
            } else if (action == -556) {
                // Exit asks for confirmation first; ExitConfirmListener receives this screen.
                App.getDialogs().showConfirm(StringResources.getString(52), StringResources.getString(486), 0, new ExitConfirmListener(this));
            }
        }
    }

    /**
     * In room type 149 the report target is the sender of the selected list entry; otherwise it is
     * the current contact, named by alias when one exists. The confirm text is string 489, the
     * name, then string 490.
     */
    final void confirmReport() {
        String displayName;
        long targetId;

        if (this.roomType == 149) {
            ListEntry entry;

            targetId = (entry = (ListEntry) this.messageList.getSelectedItem()).getSenderId();
            displayName = entry.getSenderName();
        } else {
            targetId = AppConfig2.getCurrentContactId();

            String resolvedName;

            if (!(resolvedName = ContactManager.getInstance().getAlias(targetId)).equals("")) {
                displayName = resolvedName;
            } else {
                displayName = AppConfig2.getCurrentContactName();
            }
        }

        String message = new StringBuffer().append(StringResources.getString(489)).append(displayName).append(StringResources.getString(490)).toString();

        App.getDialogs().showConfirm(StringResources.getString(310), message, 0, new ReportConfirmListener(this, targetId));
    }

    /**
     * Reacts only to error responses for the request in requestId: it closes the progress dialog
     * and shows message 491.
     */
    public final void onResponse(Response response) {
        if (response instanceof ErrorResponse) {
            if (response.getRequestId() == this.requestId) {
                App.getDialogs().dismiss();
                showInfo(StringResources.getString(176), StringResources.getString(491));
            }
        }
    }

    public static void dismissDialog() {
        App.getDialogs().dismiss();
    }

    public final void onProgress(Response response) {
    }

    /**
     * Picks the text by error code, with -606 and -607 giving string 36, -647 giving 650 and any
     * other code 94, then appends ErrorCodes.describe of the same code.
     */
    public final void onError(Response response) {
        if (response instanceof ErrorResponse) {
            if (response.getRequestId() == this.requestId) {
                String err;
                int code;

                if ((code = response.getErrorCode()) == -606 || code == -607) {
                    err = StringResources.getString(36);
                } else if (code == -647) {
                    err = StringResources.getString(650);
                } else {
                    err = StringResources.getString(94);
                }

                String reason = new StringBuffer().append(err).append(ErrorCodes.describe(response.getErrorCode())).toString();

                showInfo(StringResources.getString(84), reason);
            }
        }
    }

    /**
     * Closes the input, saves state and records this chat as the back state before opening map
     * module 30, screen 160.
     */
    final void openMap() {
        this.inputBar.closeInput();
        saveState();

        ScreenArguments args = new ScreenArguments();
        args.setModule(3);
        args.put("FRIEND", AppConfig2.getCurrentContact());
        args.put("CHAT_COUNT", new Integer(0));
        args.setScreen(this.roomType);

        SessionCleaner.saveBackState(args);

        ScreenArguments mapArgs = new ScreenArguments();
        mapArgs.setModule(30);
        mapArgs.setScreen(160);

        App.getNavigator().openMap(mapArgs);
    }

    /**
     * Hides the input panels, builds the options menu with OptionsMenuListener and keeps it in
     * selectionList before closing the input and showing it.
     */
    final void showOptions(Vector items) {
        this.inputBar.hidePanels();

        this.selectionList = new OptionsMenu(items);
        this.selectionList.setListener(new OptionsMenuListener(this));

        this.inputBar.closeInput();
        this.selectionList.show();
    }

    private void loadStickers() {
        StickerStore.getInstance().load(AppConfig2.getAccessToken(), 3, new StickerStoreListener(this));
    }

    /**
     * Full teardown: saveState runs while the contact is still current, because it saves the draft
     * for AppConfig2.getCurrentContact(). Then the current contact and, for type 149, the current
     * room are cleared, the list is released, the chat screen is closed, caches for the own user
     * are emptied and the home screen is shown.
     */
    private void leaveRoom() {
        receiveEnabled = true;

        saveState();

        AppConfig2.setCurrentContact((ContactInfo) null);

        if (this.roomType == 149) {
            AppConfig2.setCurrentRoom(null);
        }

        if (this.messageList != null) {
            this.messageList.release();
        }

        ChatNotifier.getInstance().update();
        App.getNavigator().closeChatScreen();

        GroupCleaner.getInstance().removeForUser(AppConfig2.ownUserId);
        GroupCleaner.getInstance().clear();
        DataCache.getInstance().clear();

        ContactManager.getInstance().release(AppConfig2.ownUserId);

        App.getNavigator().showHome();

        System.gc();
    }

    /**
     * A lighter exit than leaveRoom: it saves state and clears the current contact and room but
     * keeps the caches and does not navigate.
     */
    public final void exitChat() {
        saveState();

        AppConfig2.setCurrentContact((ContactInfo) null);

        if (this.roomType == 149) {
            AppConfig2.setCurrentRoom(null);
        }

        System.gc();
    }

    /**
     * Closes the input and releases the sound player before LoginStarter runs, then resets
     * RequestGuard.
     */
    private void startLogin() {
        this.inputBar.closeInput();
        SoundPlayer.releaseInstance();

        LoginStarter starter = new LoginStarter(new LoginStartListener(this));

        starter.start();

        RequestGuard.getInstance().reset();
    }

    /**
     * Does nothing when an action is blocked or pending, and shows a storage alert when local
     * files are unavailable; otherwise it records the back state, saves state and opens game
     * module 23, screen 136.
     */
    private void openGame() {
        if (AppConfig2.isActionBlocked()) {
            return;
        }

        if (AppConfig2.isActionPending()) {
            return;
        }

        if (!LocalFile.isAvailable()) {
            if (LocalFile.inUse) {
                showInfo(StringResources.getString(84), StringResources.getString(327));
            } else {
                showInfo(StringResources.getString(84), StringResources.getString(157));
            }

            return;
        }

        this.inputBar.closeInput();

        ScreenArguments args = new ScreenArguments();
        args.setModule(3);
        args.put("FRIEND", AppConfig2.getCurrentContact());
        args.put("CHAT_COUNT", new Integer(0));
        args.setScreen(this.roomType);

        SessionCleaner.saveBackState(args);

        ScreenArguments gameArgs = new ScreenArguments();
        gameArgs.setModule(23);
        gameArgs.setScreen(136);

        saveState();

        App.getNavigator().openGame(gameArgs);

        RequestGuard.getInstance().reset();
    }

    /**
     * Returns -1 when no contact is current, else the group id derived from the current contact
     * id.
     */
    public static long getCurrentGroupId() {
        if (AppConfig2.getCurrentContact() != null) {
            return GroupInfo.toGroupId(AppConfig2.getCurrentContactId());
        } else {
            return -1L;
        }
    }

    /**
     * Stores the new request's id before enqueueing it, so the response for this request passes
     * the id check in onResponse and onError.
     */
    final void loadFeed(long roomId) {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));

        FeedLoadRequest request = FeedLoadRequest.create(roomId, new FeedLoadCallback(this, roomId));

        this.requestId = request.getId();

        RequestQueue.getInstance().enqueue(request);
    }

    /**
     * Ignores a null contact. The back state points at the current chat, and the new chat screen
     * 172 opens for the given contact.
     */
    private void openFriendChat(ContactInfo info) {
        if (info == null) {
            return;
        }

        ScreenArguments args = new ScreenArguments();

        args.setModule(3);
        args.put("FRIEND", AppConfig2.getCurrentContact());
        args.put("CHAT_COUNT", new Integer(0));
        args.setScreen(this.roomType);

        SessionCleaner.saveBackState(args);

        saveState();

        ScreenArguments dupArgs = new ScreenArguments();
        dupArgs.put("FRIEND", info);
        dupArgs.setScreen(172);

        App.getNavigator().openChat(dupArgs);
    }

    /**
     * Skips the rebuild while the last menu built ended with giftItem.
     */
    public final void updateMenu() {
        if (!this.hasExtraItems) {
            refreshMenu(AppConfig2.getCurrentContactId());
        }
    }

    /**
     * Re-lays out the list, then scrolls to the last entry unless the model is empty: both flags
     * are false while the editor has focus, otherwise true plus whether the keyboard is open.
     */
    public final void scrollToLastMessage() {
        this.messageList.invalidate(true);

        if (this.messageList.getModel().size() > 0) {
            if (this.inputBar.getEditor().hasFocus()) {
                this.messageList.scrollTo(this.messageList.getModel().size() - 1, false, false);
            } else {
                this.messageList.scrollTo(this.messageList.getModel().size() - 1, true, this.inputBar.isKeyboardOpen());
            }
        }
    }

    /**
     * For room type 149, new messages pull the list to the end while the editor has focus or the
     * keyboard is open. With both off, it follows only if at least 2000 ms passed since the last
     * scroll or no scroll happened (-1), so a scroll made 1500 ms earlier keeps the view in place.
     * Other types follow only when the list is already at the bottom.
     */
    public final void onMessagesChanged() {
        if (this.roomType == 149) {
            this.messageList.invalidate(true);

            int itemCount = this.messageList.getModel().size();

            if (itemCount == 0) {
                return;
            }

            if (this.inputBar.getEditor().hasFocus()) {
                this.messageList.scrollTo(itemCount - 1, true, false);
                this.messageList.refreshScroll();
            } else if (!this.inputBar.isKeyboardOpen()) {
                long res;

                if ((res = this.messageList.getTimeSinceLastScroll()) >= 2000L || res == -1L) {
                    this.messageList.scrollTo(itemCount - 1, true, true);
                    this.messageList.refreshScroll();
                }
            } else {
                this.messageList.scrollTo(itemCount - 1, true, false);
            }
        } else {
            if (this.messageList.isAtBottom()) {
                scrollToLastMessage();
            } else {
                this.messageList.repaint();
            }
        }
    }

    /**
     * Logs progress text first, then asks ContactManager to set the block state for the current
     * contact.
     */
    public static void setBlocked(boolean block) {
        ProgressLogger.log(StringResources.getString(203), StringResources.getString(201));
        ContactManager.getInstance().setBlocked(AppConfig2.getCurrentContact(), block);
    }

    /**
     * Empties the adapter before reloading, so the list is cleared even when the current contact
     * has no group data.
     */
    private void reloadHistory() {
        GroupData groupData = GroupCleaner.getInstance().getGroupData(AppConfig2.getCurrentContact());

        this.chatHistory.clear();

        if (groupData != null) {
            groupData.setLoadListener(new HistoryReloadListener(this));
            groupData.reload();
        }
    }

    public final void refreshInput() {
        if (this.inputBar != null) {
            this.inputBar.refresh();
        }
    }

    /**
     * Saves this chat with its scroll position as the back state, then opens the sticker category
     * screen with the two flags boxed as Booleans.
     */
    final void openStickerCategory(boolean downloadable, boolean hasUpdates, StickerCategory category) {
        ScreenArguments goArgs = new ScreenArguments();

        goArgs.setModule(3);
        goArgs.setScrollPosition(this.messageList.scrollPosition);
        goArgs.put("FRIEND", AppConfig2.getCurrentContact());
        goArgs.put("CHAT_COUNT", new Integer(0));
        goArgs.setScreen(this.roomType);

        SessionCleaner.saveBackState(goArgs);

        saveState();

        ScreenArguments stickerArgs = new ScreenArguments();
        stickerArgs.put("StickerCategory", category);
        stickerArgs.put("isDownloadable", downloadable ? Boolean.TRUE : Boolean.FALSE);
        stickerArgs.put("isHasUpdatesAction", hasUpdates ? Boolean.TRUE : Boolean.FALSE);

        App.getNavigator().openStickerCategory(stickerArgs);
    }

    private void openFile(ListEntry msg) {
        SoundPlayer.releaseInstance();

        String prefix = "file:///";
        String filePath = msg.getContent();

        if (!FileUtil.fileExists(filePath) || !filePath.startsWith(prefix)) {
            showInfo(StringResources.getString(84), StringResources.getString(99));
            return;
        }

        LocalFile.open(filePath, prefix);
    }

    /**
     * Records which control was pressed before the base class handles the event: 1110 stands for
     * the send button, any other hit gets the toolbar index under the pointer.
     */
    public final void onPointerPressed(int x, int y) {
        Component component;

        if ((component = getContainer().componentAt(x, y)) != null) {
            if (component.equals(this.inputBar.getSendButton())) {
                this.focusIndex = 1110;
            } else {
                this.focusIndex = this.inputBar.getToolbar().indexAt(x, y);
            }
        }

        super.onPointerPressed(x, y);
    }

    /**
     * Prepares the screen for leaving: saves the editor text as draft for the current contact,
     * unregisters the room listeners, sets requestId to -1 so late responses are ignored, and
     * stops the audio controller.
     */
    private void saveState() {
        SoundPlayer.releaseInstance();

        ContactInfo current = AppConfig2.getCurrentContact();

        if (current != null) {
            ContactManager.getInstance().saveDraft(current, this.inputBar.getEditor().getText());
        }

        InputHelper.reset();

        ContactManager.getInstance().setListener((ResultSink) null);

        if (this.isFriendChat) {
            DownloadManager.getInstance().setListener((ResultSink) null);
        }

        this.requestId = -1;

        if (AppConfig2.audioSupported) {
            this.audioController.stop();
        }
    }

    public final Navigable getMainScreen() {
        return AppContext.getMainScreen();
    }

    /**
     * Returns true within 600 ms of the last accepted action and moves the timestamp only when it
     * accepts. Example: accepted at 1000 ms, a tap at 1500 is rejected and leaves 1000, and a tap
     * at 1650 is accepted and stores 1650.
     */
    private boolean isTooSoon() {
        long now;

        if ((now = System.currentTimeMillis()) - this.lastActionTime < 600L) {
            return true;
        }

        this.lastActionTime = now;

        return false;
    }

    /**
     * Discards the current recording: state -4 marks it stopped, then the file is deleted and the
     * field cleared. Exceptions are caught and dropped.
     */
    private void stopRecorder() {
        try {
            if (this.recorder != null) {
                this.recorder.setRecording(false);
                this.recorder.setState(-4);
                this.recorder.getDuration();
                this.recorder.stop();
                this.recorder.deleteFile();

                this.recorder = null;
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Returns true only when a new recording starts. It refuses when storage is unavailable,
     * within the debounce window, while AudioLock is held, or when a recorder already exists; MIDI
     * playback is stopped, paused and stopped again after 50 ms before the recorder starts.
     */
    public final boolean startRecording() {
        if (!LocalFile.isAvailable()) {
            if (LocalFile.inUse) {
                showInfo(StringResources.getString(84), StringResources.getString(327));
            } else {
                showInfo(StringResources.getString(84), StringResources.getString(157));
            }

            return false;
        } else if (isTooSoon() || AudioLock.isLocked()) {
            return false;
        } else {
            SoundPlayer.releaseInstance();

            try {
                if (this.recorder != null) {
                    return false;
                } else {
                    MidiPlayer.getInstance().stop();
                    MidiPlayer.getInstance().setPaused(true);

                    Thread.sleep(50L);

                    MidiPlayer.getInstance().stop();

                    this.recorder = new VoiceRecorder();
                    this.recorder.start();

                    RequestGuard.getInstance().reset();

                    return true;
                }
            } catch (Exception exc) {
                return false;
            }
        }
    }

    /**
     * Returns false when nothing is recording; otherwise it discards the recording and queues
     * UpdateTask2.
     */
    public final boolean cancelRecording() {
        try {
            if (this.recorder == null) {
                return false;
            } else {
                stopRecorder();

                Engine.getInstance().post(new UpdateTask2(this));

                return true;
            }
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Queues UpdateTask on the Engine after the base resume.
     */
    protected final void onResume() {
        super.onResume();

        Engine.getInstance().post(new UpdateTask(this));
    }

    /**
     * Stops sound, voice playback and any recording before the base class hides the screen.
     */
    protected final void onHide() {
        SoundPlayer.releaseInstance();
        VoicePlayer.getInstance().stop();
        cancelRecording();

        super.onHide();
    }

    /**
     * A call with both coordinates -1 discards the recording. Otherwise the path and duration are
     * read before stopping, and state -4 means the recording was already discarded, so false is
     * returned. The recorder field is cleared and the list refreshed whenever a stop completes.
     */
    public final boolean finishRecording(int x, int y) {
        if (isTooSoon()) {
            return false;
        }

        if (AudioLock.isLocked()) {
            return false;
        }

        try {
            if (x == -1 && y == -1 && this.recorder != null) {
                stopRecorder();

                onMessagesChanged();
                repaint();

                return true;
            } else if (this.recorder != null) {
                if (this.recorder.getState() == -4) {
                    return false;
                }

                String path = this.recorder.getFilePath();
                long duration = this.recorder.getDuration();

                this.recorder.stop();

                if (!path.equals("")) {
                    final String finalPath = path;
                    final long finalDuration = duration;

                    // A message is sent only when the state is -1, the value onRecordDrag sets
                    // when the pointer left the recorder bounds. Example: duration 2000000 sends a
                    // -205 voice message, while 1000000 deletes the file and queues
                    // ErrorMessageTask; state -2 sends nothing.
                    if (this.recorder != null && this.recorder.getState() == -1) {
                        // recordings shorter than this are discarded
                        if (finalDuration == 0L || finalDuration < 1500000L) {
                            this.recorder.deleteFile();
                            Engine.getInstance().post(new ErrorMessageTask(this));
                        } else {
                            if (finalPath != null && !finalPath.equals("")) {
                                GroupCleaner.sendVoiceMessage(AppConfig2.sessionKey, AppConfig2.ownUserId, AppConfig2.getCurrentContactId(), TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -205, finalPath);
                                updateMenu();
                                scrollToLastMessage();
                            }
                        }
                    }
                }

                this.recorder = null;

                onMessagesChanged();

                return true;
            } else {
                return false;
            }
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Edges count as inside. Example: a recorder at x 10 with width 50 gives state -2 for x 60 and
     * -1 for x 61.
     */
    public final void onRecordDrag(int x, int y) {
        if (this.recorder != null) {
            if (x >= this.recorder.getX() && x <= this.recorder.getX() + this.recorder.getWidth() && y >= this.recorder.getY() && y <= this.recorder.getY() + this.recorder.getHeight()) {
                this.recorder.setState(-2);
            } else {
                this.recorder.setState(-1);
            }
        }
    }

    /**
     * Incoming messages in room type 149, except view type -215, get profile and report items;
     * view type -206 adds one item per error label from its options. With no items the popup is
     * not shown and the list selection is cleared instead.
     */
    public final void showMessagePopup(int x, int y) {
        ListEntry msg = (ListEntry) this.messageList.getModel().getItem(this.messageList.getSelectedIndex());
        int viewType = msg.getViewType();

        this.popupList = new PopupList(StringResources.getString(437), 0);
        this.popupList.setListYPos(x);
        this.popupList.setTailStyle(3);

        Vector items = new Vector();

        this.popupList.setListener(this.popupListener);

        if (this.roomType == 149 && !msg.isOutgoing() && viewType != -215) {
            this.profileMenuItem = new PopupListItem(StringResources.getString(267));
            items.addElement(this.profileMenuItem);

            this.reportMenuItem = new PopupListItem(StringResources.getString(310));
            items.addElement(this.reportMenuItem);
        }

        if (viewType == -206) {
            Vector errors = new Vector();
            MessageOptions options = msg.getOptions();

            ErrorCodes.collectLabels(options, errors);

            for (int i = 0; i < errors.size(); i++) {
                items.addElement(new PopupListItem((String) errors.elementAt(i)));
            }
        }

        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                this.popupList.appendItem((PopupListItem) items.elementAt(i));
            }

            this.popupList.setVisible(true);
        } else {
            if (this.messageList != null) {
                this.messageList.clearSelection();
            }
        }
    }

    public static boolean isReceiveEnabled() {
        return receiveEnabled;
    }

    /**
     * The id is passed both to the dialog and to MenuActionListener; callers pass the command id
     * so the listener knows which action was confirmed.
     */
    private void showConfirm(String title, String body, int bodyStringId) {
        App.getDialogs().showConfirm(title, body, bodyStringId, new MenuActionListener(this, bodyStringId));
    }

    /**
     * When the panel is no longer wanted it is removed and the list re-laid out; when it is
     * wanted, only the friend button's command is refreshed. This method never adds the panel.
     */
    private void refreshNorth(long partnerId) {
        if (!this.showNorthPanel) {
            if (this.northPanel != null && contains(this.northPanel)) {
                remove(this.northPanel);
                invalidate(true);
                this.messageList.relayout();
                repaint();
            }

            return;
        }

        if (this.friendButton != null) {
            boolean isFriend;

            if (isFriend = ContactManager.getInstance().isFriend(partnerId)) {
                this.friendButton.setCommand(this.removeFriendItem);
            } else {
                this.friendButton.setCommand(this.addFriendItem);
            }

            this.friendButton.repaint();
        }
    }

    /**
     * Recomputes whether the top row is needed and then refreshes that row and the menu for the
     * current contact.
     */
    public final void onContactStatusChanged() {
        ContactInfo info;

        if ((info = AppConfig2.getCurrentContact()) != null) {
            this.showNorthPanel = needsNorthPanel(info);
            refreshNorth(info.getId());
            refreshMenu(AppConfig2.getCurrentContactId());
        }
    }

    /**
     * Builds the confirm text from the body string, the contact name and a closing quote and
     * question mark, and passes -545 or -546 as the id.
     */
    private void confirmMute(boolean block) {
        String body;
        int id;

        if (block) {
            body = StringResources.getString(493);
            id = -545;
        } else {
            body = StringResources.getString(494);
            id = -546;
        }

        showConfirm(StringResources.getString(176), new StringBuffer().append(body).append(AppConfig2.getCurrentContactName()).append("\"?").toString(), id);
    }

    /**
     * When the audio controller finishes, its state is copied into AppConfig2.audioState.
     */
    public final void onTaskCompleted(BackgroundTask task) {
        if (task instanceof AudioController) {
            AppConfig2.audioState = this.audioController.getState();
        }
    }

    public final void onTaskStarted(BackgroundTask task) {
    }

    public final void onTaskCancelled(BackgroundTask task) {
    }

    public final void showConnectionError() {
        if (!this.errorShown) {
            showInfo(StringResources.getString(84), StringResources.getString(36));

            this.errorShown = true;
        }
    }

    public final void close() {
        leaveRoom();
    }

    /**
     * The back state keeps the receive toggle, and the member chat screen 171 gets the member as
     * FRIEND plus the room id and name.
     */
    void openMemberChat(long memberId, String memberName) {
        ScreenArguments args = new ScreenArguments();

        args.setModule(3);
        args.put("FRIEND", AppConfig2.getCurrentContact());
        args.put("CHAT_COUNT", new Integer(0));
        args.put("enableReviceMessage", receiveEnabled ? Boolean.TRUE : Boolean.FALSE);
        args.setScreen(this.roomType);

        SessionCleaner.saveBackState(args);

        NewContactInfo member = new NewContactInfo();
        member.setId(memberId);
        member.setName(memberName);

        ScreenArguments chatArgs = new ScreenArguments();
        chatArgs.put("FRIEND", member);
        chatArgs.put("roomId", new Long(AppConfig2.getCurrentContactId()));
        chatArgs.put("currentRoom", AppConfig2.getCurrentContactName());
        chatArgs.setScreen(171);

        saveState();

        App.getNavigator().openChat(chatArgs);
    }

    /**
     * Whitespace-only text returns false and leaves the editor unchanged. Otherwise the trimmed
     * text is sent as a -203 message, the list and menu are updated, the editor is cleared and
     * MessageSentTask is queued.
     */
    boolean sendTextMessage() {
        String text;

        if ((text = this.inputBar.getEditor().getText().trim()).trim().length() > 0) {
            GroupCleaner.sendTextMessage(AppConfig2.sessionKey, AppConfig2.ownUserId, AppConfig2.getCurrentContactId(), TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -203, text);
            scrollToLastMessage();
            updateMenu();

            this.inputBar.getEditor().clear();

            Engine.getInstance().post(new MessageSentTask(this));

            return true;
        }

        return false;
    }

    /**
     * The error alert's RetryAlertListener receives the entry so it can act on it when the alert
     * closes.
     */
    private void showRetryError(String message, ListEntry whichMsg) {
        App.getDialogs().showAlert(StringResources.getString(84), message, AlertType.ERROR, new RetryAlertListener(this, whichMsg));
    }

    /**
     * A null or empty body shows no alert.
     */
    private static void showInfo(String title, String body) {
        if (body != null && !body.equals("")) {
            App.getDialogs().showAlert(title, body, AlertType.INFO, null);
        }
    }
}
