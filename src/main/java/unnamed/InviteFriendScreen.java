package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class InviteFriendScreen extends BaseScreen implements ChatListener, CommandListener2, TransferCallback {

    private ActionButton refreshCommand = new ActionButton(StringTable.getString(264), -114);
    private ActionButton sendCommand = new ActionButton("Gửi", -1117);
    private ActionButton cancelCommand = new ActionButton(StringTable.getString(28), -104);
    private ActionButton prevPageCommand = new ActionButton(StringTable.getString(397), -1115);
    private ActionButton nextPageCommand = new ActionButton(StringTable.getString(398), -1116);
    private ActionButton emptyCommand = new ActionButton("", -109);
    private ActionButton blankCommand = new ActionButton("", -109);
    private int page = 1;
    private int sendRequestId = -1;
    private int inviteRequestId = -1;
    private HintList listForm;
    private FriendListModel itemModel;
    private ListPainter recentSource;
    private ResultFilter contactSource;
    private CommandPanel menuHandler;
    private int index = 0;
    private int offset = 0;
    // 174 lists invite candidates page by page; the other modes pick from the phone book
    private int mode = 174;
    private String sendingContent = null;
    private boolean firstShow = true;
    private Vector items = new Vector();
    boolean requesting = false;
    private boolean hasMore = false;
    int lastRequestId = -1;
    private Vector selectedFriends = new Vector();
    private Object lock = new Object();
    private FollowUiListener requestListener = new RemoveResultListener(this);
    private ActionCallback commandListener = new PopupActionHandler(this);

    public InviteFriendScreen(Bundle context) {
        if (context != null) {
            // Page and hasMore are stored boxed under these keys by openSelectedProfile; missing
            // keys fall back to page 1 and no more pages.
            page = (context.get("mPage") != null) ? (Integer) context.get("mPage") : 1;
            hasMore = (context.get("isHasMore") != null) ? (Boolean) context.get("isHasMore") : false;
            index = context.getIndex();
            offset = context.getOffset();
            mode = context.getMode();
        }
        this.sendingContent = "";
        if (mode == 174) {
            this.setTitle(StringTable.getString(390));
            Session.getInstance().setTitle(StringTable.getString(390));
            contactSource = new ResultFilter();
        } else {
            final String title;
            if (mode == 177) {
                title = StringTable.getString(437);
                // Mode 177 reads the greeting text from the context; a context without that key
                // leaves it null, which blocks sending.
                this.sendingContent = (context != null) ? (String) context.get("sendingContent") : "Tết vui vẻ với Zalo";
            } else {
                title = StringTable.getString(138);
            }
            this.setTitle(title);
            Session.getInstance().setTitle(title);
            recentSource = new ListPainter();
        }
        this.setLayout(new BorderLayout());
        this.setFooterVisible(false);
        {
            this.itemModel = new FriendListModel();
            this.listForm = new FriendPickerList(this);
            listForm.setModel(itemModel);
            listForm.setPageSize(Session.getInstance().getPageSize());
            listForm.setListener(this);
            listForm.setWrapping(false);
            listForm.setScrollable(true);
            listForm.setSelectable(false);
            listForm.setBorderVisible(false);
            this.add("Center", listForm);
        }
        {
            menuHandler = new CommandPanel(listForm, this);
        }
        // The lifecycle listener is attached only before boot finishes and outside mode 174.
        if (!AppSessionStore.bootDone && mode != 174) {
            listForm.setScreenListener(new ScreenLifecycleListener(this));
        }
        if (mode != 174) {
            this.add("North", menuHandler);
        }
        if (this.mode == 176) {
            cancelCommand.setText(StringTable.getString(166));
        }


        if (mode == 174) {
            updateSoftKeys();
        } else {
            setButtons(false);
        }

        setListener(this);
        this.getHeader().setColor(0xE4E4E4);
    }

    public final void handleKey(int code) {
        menuHandler.setCommand(ScrollPanel.toLabel(code));
        if (mode != 174) {
            // When the menu panel is active and the list has rows, -2 jumps to the top and locks
            // the list, and -3 or -4 reach the base handler unless the panel is paused.
            if (menuHandler.isAvailable() && menuHandler.isActive() && listForm.getModel().size() > 0 && code != -1) {
                if (code == -2) {
                    // jump to first row
                    listForm.setOffset(0);
                    listForm.setIndex(0);
                    listForm.reset();
                    listForm.setLocked(true);
                    return;
                } else if (code == -3 || code == -4) {
                    if (!menuHandler.isPaused()) {
                        super.handleKey(code);
                        return;
                    }
                }
            }
            // Other keys go to the panel and are not passed to the base handler; refresh happens
            // only when the panel is unavailable, or on code 32 in alt mode or 48 otherwise.
            if (code != -10 && code != 10 && code != -6 && code != -7 && code != -5
                    && code != -2 && code != -1 && listForm.getModel().size() > 0) {
                if (menuHandler != null && menuHandler.isActive()) {
                    boolean availableMatch = !menuHandler.isAvailable() || (menuHandler.isAltMode() ? code == 32 : code == 48);
                    if (availableMatch) {
                        menuHandler.refresh();
                    }
                }
                return;
            }
        }
        super.handleKey(code);
    }

    /**
     * The send button goes to both the softkeys and the panel when shown; otherwise the panel gets
     * a blank placeholder so it keeps one slot.
     */
    final void setButtons(boolean show) {
        Vector items = new Vector();
        Vector vc = new Vector();
        if (show) {
            items.addElement(sendCommand);
            vc.addElement(sendCommand);
        } else {
            vc.addElement(blankCommand);
        }
        if (menuHandler != null) {
            menuHandler.setButtons(vc, null);
        }

        items.addElement(cancelCommand);
        items.addElement(emptyCommand);
        ScreenFlags.setFlag(false);
        getSoftKeys().setItems(items);
    }

    /**
     * In mode 174 the softkeys are set from paging state and then overwritten by the later
     * setItems calls, which always run.
     */
    private void updateSoftKeys() {
        // set the function keys
        if (mode == 174) {
            Vector items = new Vector();
            items.addElement(refreshCommand);
            if (hasMore) {
                items.addElement(nextPageCommand);
            }
            if (page > 1) {
                items.addElement(prevPageCommand);
            }
            items.addElement(cancelCommand);
            items.addElement(emptyCommand);

            getSoftKeys().setItems(items);
        }
        if (itemModel.size() > 0 && !AppSessionStore.bootDone) {
            getSoftKeys().setItems(StringTable.getString(235), emptyCommand);
            return;
        }
        getSoftKeys().setItems("", emptyCommand);
    }

    protected final void onShow() {
        super.onShow();
        Session.getInstance().setListener(new DeferredUpdateTask(this));
    }

    protected final void onEnter() {
        // Loading starts only on the first enter, so returning from another screen keeps the
        // current list.
        if (firstShow) {
            firstShow = false;

            FriendCacheManager.getInstance().setListener(requestListener);

            if (mode == 174) {
                // A cached first page is shown instead of a new request; cancel clears this cache.
                if (NoticeStore.getInstance().getCachedFriends() != null) {
                    this.addFriends(NoticeStore.getInstance().getCachedFriends());
                } else {
                    loadPage(page);
                }
            } else {
                // requesting phone book
                listForm.setLoading(StringTable.getString(149));
                FriendCacheManager.getInstance().queueLoadPhoneBook();
            }
        }
    }

    /**
     * Used only in modes 175 to 177, since recentSource exists only when mode is not 174.
     */
    public final void reloadList() {
        loadFriendList();
        this.itemModel = new FriendListModel();
        listForm.setEnabled(true);
        listForm.clearList();
        recentSource.setList(listForm);
        listForm.setUpdater(recentSource);
        listForm.setModel(itemModel);
        listForm.setOffset(0);
        itemModel.setItems(items);
        listForm.setItems(items);
        menuHandler.setItems(items);
        // The empty message is set only for an empty list; a non-empty list keeps whatever message
        // was set before.
        if (items.isEmpty()) {
            listForm.setEmptyMessage(StringTable.getString(171), IconRegistry.getIcon("11"));
        }
        listForm.refreshList();

        if (itemModel.size() > 0 && !AppSessionStore.bootDone && !menuHandler.isAvailable()) {
            getSoftKeys().setItems(StringTable.getString(235), emptyCommand);
            return;
        }
        getSoftKeys().setItems("", emptyCommand);
    }

    private void loadPage(int page) {
        requesting = true;
        Vector vc = new Vector();
        // The model and list are emptied first so the loading message is not drawn over the
        // previous page.
        itemModel.setItems(vc);
        listForm.setLoading(true);
        listForm.setItems(vc);
        listForm.setLoading(StringTable.getString(149));
        FriendListRequest request = new FriendListRequest(this, 50, page);
        // Each load takes a fresh id so replies from older loads fail the id check in onStart.
        inviteRequestId = AppSessionStore.nextId();
        request.setRequestId(inviteRequestId);
        RequestQueue.getInstance().submit(request);
    }

    /**
     * Used only in mode 174; contactSource is created only there and would be null otherwise.
     */
    final void addFriends(Vector iList) {
        if (iList == null || iList.isEmpty()) {
            listForm.setEmptyMessage(StringTable.getString(404), IconRegistry.getIcon("11"));
            updateSoftKeys();
            return;
        }
        contactSource.setList(listForm);
        listForm.setModel(itemModel);
        listForm.setUpdater(contactSource);
        Vector items = new Vector();
        // Each element is cast to ChatMessageItem, so a list of another type fails here rather
        // than at draw time.
        for (int i = 0, size = iList.size(); i < size; i++) {
            items.addElement((ChatMessageItem) iList.elementAt(i));
        }
        if (items.isEmpty()) {
            listForm.setEmptyMessage(StringTable.getString(391), IconRegistry.getIcon("11"));
            updateSoftKeys();
        } else {
            itemModel.setItems(items);
            listForm.setItems(items);
            updateSoftKeys();
            Session.getInstance().setListener(new RequestCompleteListener(this));
        }
    }

    public final void onStart(Controllable task) {
        if (task instanceof FriendListRequest) {
            // Only the most recent page request is handled; stale responses still reach the
            // requesting reset below.
            if (task.getRequestId() == this.inviteRequestId) {
                SessionManager.getDialogHandler().dismiss();
                FriendCacheManager.getInstance().setFriendsLoaded(true);
                FriendListRequest request = (FriendListRequest) task;
                Vector invites = request.getFriends();
                hasMore = request.isHasMore();
                // The first page is cached even when empty, so an empty first page shows the empty
                // message; a later empty page instead keeps the current list and steps page back.
                if (page == 1) {
                    NoticeStore.getInstance().setCachedFriends(invites);
                    this.addFriends(invites);
                } else {
                    if (invites != null && !invites.isEmpty()) {
                        NoticeStore.getInstance().setCachedFriends(invites);
                        this.addFriends(invites);
                    } else {
                        showInfo(StringTable.getString(86), StringTable.getString(391));
                        // Undoes the increment made by the next-page command so paging stays on
                        // the last page that had results.
                        page--;
                        this.addFriends(NoticeStore.getInstance().getCachedFriends());
                    }
                }
            }
            // Cleared for any FriendListRequest, matching or not, so a stale reply can re-enable
            // paging while a newer request is still out.
            requesting = false;
        } else if (task instanceof InviteRequest) {
            if (task.getRequestId() == this.sendRequestId) {
                SessionManager.getDialogHandler().dismiss();
                InviteRequest inviteRequest = (InviteRequest) task;
                int freeCount = inviteRequest.getFreeCount();
                // The server-reported free count replaces the local one; sendInvitations refuses
                // to send once it reaches 0 or below.
                AppSessionStore.retryCount = freeCount;
                String s = "";

                if (this.mode == 177) {
                    s = StringTable.getString(239);
                } else {
                    s = StringTable.getString(238);
                }

                s += " Bạn còn " + AppSessionStore.retryCount + " tin nhắn miễn phí.";

                SessionManager.getDialogHandler().show(StringTable.getString(180), s,
                        AlertType.INFO, new StatusAlertListener(this));
            }
        } else if (task instanceof InvitationMessageRequest) {
            // An empty or missing invitation text falls back to the share text, so sendMessage
            // gets non-empty content and does not request again.
            if (task != null && task.getRequestId() == this.sendRequestId) {
                sendingContent = ((InvitationMessageRequest) task).getInvitationText();
                // A non-null empty string would make sendMessage submit another
                // InvitationMessageRequest, so both cases are replaced.
                if (sendingContent == null || sendingContent.length() == 0) {
                    sendingContent = SessionManager.getInstance().buildShareText();
                }
                sendMessage();
            }
        }
    }

    public final void onSuccess(Controllable task) {
        requesting = false;
    }

    public final void onFailure(Controllable task) {
        if (task instanceof FriendListRequest) {
            // Reset before the id check so a failed stale request also unblocks paging.
            requesting = false;
            if (task.getRequestId() == this.inviteRequestId) {
                int errorCode = task.getErrorCode();
                String message = "";
                if (errorCode == -606 || errorCode == -607) {
                    message = StringTable.getString(38);
                } else if (errorCode == -647) {
                    message = StringTable.getString(470);
                } else {
                    message = StringTable.getString(96);
                }

                message += ErrorText.describe(task.getErrorCode());
                SessionManager.getDialogHandler().show(StringTable.getString(86), message,
                        AlertType.ERROR, new ConnectErrorListener(this));
            }
        } else if (task instanceof InviteRequest) {
            if (task.getRequestId() == this.sendRequestId) {
                String s = "";
                InviteRequest inviteTask = (InviteRequest) task;
                int errorCode = inviteTask.getErrorCode();
                switch (errorCode) {
                    // 2013 carries the remaining free count: zero or less shows the out-of-quota
                    // text, otherwise the count is placed between strings 417 and 418.
                    case 2013:
                        int freeCount = inviteTask.getFreeCount();
                        AppSessionStore.retryCount = freeCount;
                        if (freeCount <= 0) {
                            s = StringTable.getString(414);
                        } else {
                            s = StringTable.getString(417) + freeCount + StringTable.getString(418);
                        }
                        break;
                    case -607:
                    case -606:
                        s = StringTable.getString(416);
                        s += ErrorText.describe(task.getErrorCode());
                        break;
                    case -647:
                        s = StringTable.getString(470);
                        s += ErrorText.describe(task.getErrorCode());
                        break;
                    default:
                        s = StringTable.getString(415);
                        s += ErrorText.describe(task.getErrorCode());

                }
                SessionManager.getDialogHandler().show(StringTable.getString(180), s, 1, commandListener);
            }
        } else if (task instanceof InvitationMessageRequest) {
            if (task != null && task.getRequestId() == this.sendRequestId) {
                // On failure the share text is used so the composer still opens with some content.
                sendingContent = SessionManager.getInstance().buildShareText();
                sendMessage();
            }
        }
    }

    public static void showInfo(String title, String text) {
        SessionManager.getDialogHandler().show(title, text, AlertType.INFO, null);
    }

    final void sendInvite(ChatMessageItem item, boolean encrypt) {
        if (item != null) {
            SessionManager.getDialogHandler().showWaiting(StringTable.getString(149), StringTable.getString(59), 0, new ActionAlertListener(this));
            FriendCacheManager.getInstance().queueMessage(item, encrypt);
        }
    }

    final void sendInvitations() {
        String message = "";
        // Guarded the same way as the send command; nothing is shown when the list is not
        // selectable.
        if (this.sendingContent != null && listForm.isSelectable()) {
            this.selectedFriends = listForm.getSelectedList();
            if (selectedFriends != null && !selectedFriends.isEmpty()) {
                // Checked before the waiting dialog, using the count from the last invite reply.
                if (AppSessionStore.retryCount <= 0) {
                    SessionManager.getDialogHandler().show(StringTable.getString(180), StringTable.getString(414), 1, commandListener);
                    return;
                }
                if (this.mode == 177) {
                    message = "Đang gửi lời chúc đến bạn bè của bạn...";
                } else {
                    message = "Đang gửi lời mời đến bạn bè của bạn...";
                }

                SessionManager.getDialogHandler().showWaiting(StringTable.getString(149), message, 3, commandListener);
                InviteRequest inviteTask = new InviteRequest(selectedFriends, sendingContent, 1, this);
                sendRequestId = AppSessionStore.nextId();
                inviteTask.setRequestId(sendRequestId);
                RequestQueue.getInstance().submit(inviteTask);
            } else {
                showInfo(StringTable.getString(86), StringTable.getString(438));
            }

        }
    }

    public final void onCommand(CommandEvent event) {
        if (event.getCommand() != null) {
            int id = event.getCommand().getId();
            String message = null;
            // Cancel drops the cached first page and both request ids so late replies are ignored,
            // and detaches from the friend cache.
            if (id == -104) {// cancel
                NoticeStore.getInstance().clearCache();
                this.sendRequestId = -1;
                this.inviteRequestId = -1;
                FriendCacheManager.getInstance().setListener((FollowUiListener) null);

                if (mode == 176) {
                    SessionManager.getInstance().returnToPrevious(null);
                } else {
                    SessionManager.getInstance().dispatchBack();
                }
            } else if (id == -1115 && !requesting) {// prev page
                if (page > 1) {
                    page--;
                    loadPage(page);
                }
            } else if (id == -1116 && !requesting) {// next page
                page++;
                loadPage(page);
            } else if (id == -114 && !requesting) {// refresh
                loadPage(page);
            } else if (id == -1117 && this.sendingContent != null && listForm.isSelectable()) {
                this.selectedFriends = listForm.getSelectedList();
                if (selectedFriends != null && !selectedFriends.isEmpty()) {
                    String names = this.buildNameList(true);
                    if (this.mode == 177) {
                        message = "Bạn có muốn gửi lời chúc đến " + names + "?";
                    } else {
                        message = "Bạn có muốn gửi lời mời đến " + names + "?";
                    }

                    SessionManager.getDialogHandler().show(StringTable.getString(54), message,
                            StringTable.getString(279), StringTable.getString(167),
                            id, new ScreenEventListener(this));
                } else {
                    showInfo(StringTable.getString(86), StringTable.getString(438));
                }
            }
        }

        if (event.getSource() instanceof HintList) {
            ChatMessageItem item = (ChatMessageItem) listForm.getFocused();
            // Id -113 marks the load-more row; tapping it loads the next page instead of opening
            // the choice menu.
            if (item != null && item.getId() != -113) {
                ChoiceDialog choiceDialog = new ChoiceDialog(StringTable.getString(439));
                ResultCode itemChat = new ResultCode(StringTable.getString(395), 1001);
                ResultCode itemCall = new ResultCode(StringTable.getString(396), 1002);
                ResultCode dataInfo = new ResultCode(StringTable.getString(271), 1003);

                choiceDialog.addChoice(itemChat);
                choiceDialog.addChoice(itemCall);
                choiceDialog.addChoice(dataInfo);

                choiceDialog.setListener(new ChoiceDialogListener(this, choiceDialog, item));
                choiceDialog.show();
                return;
            }
            if (item != null && item.getId() == -113) {
                // Unlike the softkey commands this path does not check requesting.
                page++;
                loadPage(page);
            }
        }
    }

    public final void refresh() {
        if (mode == 175 || mode == 176 || mode == 177) {
            reloadList();
        }
    }

    private void clearSelection() {
        if (this.selectedFriends != null) {
            this.selectedFriends.removeAllElements();
        }
    }

    private String buildNameList(boolean modified) {
        if (selectedFriends != null) {
            StringBuffer buffer = new StringBuffer();
            if (!modified) {
                for (int i = 0; i < selectedFriends.size(); i++) {
                    ChatTarget contact = (ChatTarget) selectedFriends.elementAt(i);

                    String name = contact.getPhone();
                    if (name != null && !"".equals(name)) {
                        buffer.append(name);
                        if (i != selectedFriends.size() - 1) {
                            buffer.append(",");
                        }
                    }
                }
            } else {
                for (int i = 0; i < selectedFriends.size(); i++) {
                    ChatTarget contact = (ChatTarget) selectedFriends.elementAt(i);
                    String name = contact.getName();

                    if (name != null && !"".equals(name)) {
                        buffer.append(name);
                        if (i != selectedFriends.size() - 1) {
                            buffer.append(", ");
                        }
                    }
                }
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Two phases: with no content, fetch the invitation text and return; the reply re-enters here
     * with content set and opens the composer.
     */
    private void sendMessage() {
        {
            if (this.sendingContent == null || "".equals(sendingContent)) {
                SessionManager.getDialogHandler().show(StringTable.getString(207),
                        StringTable.getString(205), commandListener);
                // The request gets phone numbers, comma separated with no space, not display
                // names.
                InvitationMessageRequest request = new InvitationMessageRequest(buildNameList(false), this);
                // Reusing sendRequestId lets onStart and onFailure match this reply with the
                // InvitationMessageRequest branch.
                sendRequestId = AppSessionStore.nextId();
                request.setRequestId(sendRequestId);
                RequestQueue.getInstance().submit(request);
                return;
            }
            SessionManager.getDialogHandler().dismiss();

            listForm.clearSelection();
            try {
                // This screen's state is pushed before leaving so it can be rebuilt from the
                // Bundle, which the constructor reads.
                Bundle context = new Bundle();
                context.setType(33);
                context.setMode(this.mode);
                context.setIndex(listForm.getCurrentIndex());
                context.setOffset(listForm.getTopIndex());
                context.put("sendingContent", sendingContent);
                ScreenStack.push(context);
                // Clearing the ids makes replies that arrive after leaving ignored.
                sendRequestId = -1;
                this.inviteRequestId = -1;
                SessionManager.getInstance().openComposer(sendingContent, buildNameList(false));
            } catch (Exception ex) {
                SessionManager.getDialogHandler().show(StringTable.getString(86), "Không thể mở danh bạ.",
                        AlertType.ERROR, commandListener);
            }
            // Runs even after the error dialog, so the next send starts with no selection.
            clearSelection();
        }
    }

    /**
     * Builds the phone-book list only once; a non-empty items vector returns false and leaves it
     * untouched, so a refilled list needs items cleared first.
     */
    private boolean loadFriendList() {
        if (!items.isEmpty()) {
            return false;
        }
        // The local items below shadows the field; this.items is the sorted output, items is the
        // talk list.
        HashtableLong invites = FriendCacheManager.getInstance().getNameTable();
        FriendCollection items = FriendCacheManager.getInstance().getTalkList();
        PhoneNumber addItem = null;
        // common is used as a set of numbers; the stored value is only a placeholder object.
        HashtableLong common = new HashtableLong();
        // Mode 177 offers every phone-book contact, including ones already in the talk list.
        if (mode == 177) {
            HashtableEnumerator enumeration = invites.keys();
            while (enumeration.hasMoreElements()) {
                long key = enumeration.nextHash();
                addItem = new PhoneNumber();
                addItem.setName(invites.get(key).toString());
                addItem.setNumber(key);
                insertSorted(this.items, addItem);
            }
        } else {
            // leave out contacts that are already in the talk list
            try {
                for (int i = 0; i < items.size(); i++) {
                    PhoneNumber itemValue = (PhoneNumber) items.get(i);
                    long key = itemValue.getNumber();
                    if (invites.containsKey(key)) {
                        common.put(key, lock);
                    }
                }
            } catch (Exception ex) {
            }
            HashtableEnumerator enumeration = invites.keys();
            while (enumeration.hasMoreElements()) {
                long key = enumeration.nextHash();
                if (!common.containsKey(key)) {
                    addItem = new PhoneNumber();
                    addItem.setName(invites.get(key).toString());
                    addItem.setNumber(key);
                    insertSorted(this.items, addItem);
                }
            }
        }
        return true;
    }

    /**
     * Keeps items ordered by ErrorText.normalize of the name so the picker list is alphabetical
     * without a later sort. Example: normalized names [a, c, e] and key d give l=0, r=2, m=1, c <
     * d so l=2; r == l, d <= e, insert at 2.
     */
    private void insertSorted(Vector items, ChatTarget item) {
        // Every element is cast to PhoneNumber during the search, so only PhoneNumber entries may
        // be in the vector.
        String key = ErrorText.normalize(item.getName());
        if (!items.isEmpty()) {
            Vector sorted = items;
            // binary search for the insert position by normalized name
            int l = 0, r = items.size() - 1;
            // i stays -1 only if the loop never runs; with a non-empty list l <= r holds at entry,
            // so every path assigns i before insertElementAt.
            int i;
            for (i = -1;
                    l <= r;) {
                // When the window is one element, the key goes before it on a tie or a smaller
                // value, otherwise just after it.
                if (r == l) {
                    i = key.compareTo(ErrorText.normalize(((PhoneNumber) sorted.elementAt(l)).getName())) <= 0 ? l : l + 1;
                    break;
                } else if (r - l <= 1) {
                    i = key.compareTo(ErrorText.normalize(((PhoneNumber) sorted.elementAt(l)).getName())) <= 0 ? l
                            : key.compareTo(ErrorText.normalize(((PhoneNumber) sorted.elementAt(r)).getName())) <= 0 ? r : r + 1;
                    break;
                } else {
                    // The midpoint is not excluded when the key is smaller, because r = m keeps it
                    // as a candidate insert slot; l = m + 1 drops it only when the key is greater.
                    int m = (l + r) / 2;
                    int rt = key.compareTo(ErrorText.normalize(((PhoneNumber) sorted.elementAt(m)).getName()));
                    if (rt < 0) {
                        r = m;
                    } else if (rt > 0) {
                        l = m + 1;
                    } else {
                        // An equal name inserts after the match, so among equal normalized names
                        // the later insert ends up after the earlier ones.
                        i = m + 1;
                        break;
                    }
                }

            }

            items.insertElementAt(item, i);
            return;
        } else {
            items.addElement(item);
        }
    }

    /**
     * Id 0 marks an entry without an account, which opens no profile.
     */
    final void openSelectedProfile() {
        ChatTarget friend = (ChatTarget) listForm.getFocused();
        if (friend != null && friend.getId() != 0L) {
            // remember this screen so it can be restored afterwards
            Bundle context = new Bundle();
            context.setType(33);
            context.setMode(this.mode);
            context.put("FRIEND", friend);
            // Page and hasMore are saved so the constructor restores the same page and softkeys on
            // return.
            context.put("mPage", new Integer(page));
            context.put("isHasMore", hasMore ? Boolean.TRUE : Boolean.FALSE);
            context.setIndex(listForm.getCurrentIndex());
            context.put("isWaitingToMakeFriend", Boolean.TRUE);
            context.setOffset(listForm.getTopIndex());
            ScreenStack.push(context);
            this.inviteRequestId = -1;
            this.sendRequestId = -1;
            Bundle profile = new Bundle();
            profile.setMode(173);
            profile.put("FRIEND", friend);
            profile.put("isWaitingToMakeFriend", Boolean.TRUE);
            SessionManager.getInstance().openProfile(profile);
        }
    }
}
